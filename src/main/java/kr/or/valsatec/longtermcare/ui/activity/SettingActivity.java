package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.beacon.BeaconUtil;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;

import app.network.NetworkClient;

import app.popup.AutoLogoutDialog;
import app.popup.PopupManager;

import app.util.AppLogger;
import app.util.DateUtil;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.TtsManager;

/**
 * 앱설정 정보 설정 화면 클래스
 * - 각종 설정 버튼들을 클릭할 경우 이벤트 처리한다.
 */
public class SettingActivity extends BaseActivity {
	private static final String TAG = "SettingActivity";
	private PopupManager dialogFactory;
	private AutoLogoutDialog currentDialog;

	private ToggleButton pushToggle;// 푸시 on/off 토클 버튼
	private ToggleButton ttsToggle; // TTS 음성안내 on/off 토클 버튼
	private ToggleButton wifiToggle; // WIFI on/off 토클 버튼
	private ToggleButton nfcToggle; // NFC on/off 토글 버튼
	private ToggleButton autoLaunchToggle; // 앱 자동실행 on/off 토글 버튼
	private ToggleButton btToggle; // Bluetooth on/off 토글 버튼

	/**
	 * 토글 버튼들을 설정값으로 초기화한다.
	 */
	private void initToggles(int pushSetting) {
		// 푸시 toggle버튼 set parameter : pushSetting (1:푸시 on, 0: 푸시 off)
		pushToggle = (ToggleButton)findViewById(R.id.push_toggle_btn);
		// The intent extra uses 1 for "push on". The "push_setting" preference written by
		// savePushSetting uses the opposite, 0 for on.
		pushToggle.setChecked(pushSetting == 1);

		// TTS toggle버토 set parameter : ttsSetting (0:TTS on, 1: TTS off)
		int ttsSetting = PrefsHelper.getInstance(this, "ltc_spref").getInt("tts_setting");
		ttsToggle = (ToggleButton)findViewById(R.id.tts_toggle_btn);
		// Preference value 0 means TTS on.
		ttsToggle.setChecked(ttsSetting == 0);


		// wifi toggle 버튼 setting: wifiSetting (0:WIFI on, 1: WIFI off)
		int wifiSetting = PrefsHelper.getInstance(this, "ltc_spref").getInt("wifi_setting");
		wifiToggle = (ToggleButton)findViewById(R.id.wifi_toggle_btn);

		TextView wifiSettingGuide2_4Text= (TextView)findViewById(R.id.wifi_setting_guide_text_view);

		// OS V10이상은 가이드 문구 표기
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
			// WiFi 설정값은 강제로 off 상태로 지정
			PrefsHelper.getInstance(this, "ltc_spref").putInt("wifi_setting", 1);
			// SET Guide String
			wifiSettingGuide2_4Text.setText(R.string.settings_wifi_guide_android_q);

			// WiFi 설정값이 강제로 off 상태로 지정되기 때문에 WiFi설정 토글부분의 터치를 막음
			wifiToggle.setEnabled(false);
			wifiSetting = 1;
		// OS < V10
		}else{
			// SET CLEAR String
			wifiSettingGuide2_4Text.setText(R.string.settings_wifi_guide);
		}
		// The toggle is checked only for 0, so on Android 10+ it always shows off.
		wifiToggle.setChecked(wifiSetting == 0);


		// NFC toggle button setting : nfcSetting (0:NFC on, 1: NFC off)
		int nfcSetting = PrefsHelper.getInstance(this, "ltc_spref").getInt("nfc_setting");
		nfcToggle = (ToggleButton)findViewById(R.id.nfc_noti_toggle_btn);
		nfcToggle.setChecked(nfcSetting == 0);
	}

	/**
	 * 푸시설정 정보 저장 요청
	 * @param push Y:Receive, N:Not receive
	 */
	private void sendPushSetting(Context context, String TRX_CODE, String push ) {
		// Created lazily. Only the response callbacks below use it.
		if(dialogFactory == null){ dialogFactory = new PopupManager(this); }

		NetworkClient client = new NetworkClient(context);
		client.sendRequest(TRX_CODE, push, new NetworkClient.ResponseCallback() {
			@Override
			public void onResult(HeaderResp resp, String data) {
				// 응답 데이타 로깅
				AppLogger.logDebug(TAG, "PushSettingReq response : " + data);
				handlePushSettingResponse(resp, data);
			}

			@Override
			public void onError(String errorMsg) {
				// 토글버튼을 리셋해야 한다.
				pushToggle.setChecked(!pushToggle.isChecked());
				savePushSetting();
				currentDialog = dialogFactory.showToast(getString(R.string.popup_msg_network_timeout));
				AppLogger.logError(TAG, "errorMsg : " + errorMsg);
			}
		});
	}

	/**
	 * 푸시설정 AP 응답 처리
	 * @param headerResp 응답 헤더 데이터
	 * @param body 응답 데이터
	 */
	private void handlePushSettingResponse(HeaderResp headerResp, String body){
		// 성공시 푸시설정 SharedPreference에 적용
		if("00".equals(headerResp.mResult)){
			savePushSetting();
			// 업데이트 여부 검사
			int compare = LtcUtils.compareWithDevice(this, headerResp.mIsAppUpgrade);
			// The update dialog is shown only when compareWithDevice returns 1.
			if(compare == 1){
				currentDialog = dialogFactory.showUpdateDialog(compare, null);
			}else{
				AppLogger.logDebug(TAG, "Push setting request is success.");
			}
		}
		// 실패시 토글버튼을 리셋해야 한다.
		else{
			pushToggle.setChecked(!pushToggle.isChecked());
			savePushSetting();
			AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
			currentDialog = dialogFactory.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
		}
	}

	/**
	 * 푸시설정 정보 SharedPreference에 저장
	 */
	private void savePushSetting() {
		// 푸시 설정을 on/off 한다.
		int pushSetting = pushToggle.isChecked() ? 0 : 1 ;
		PrefsHelper.getInstance(this, "ltc_spref").putInt("push_setting", pushSetting);
	}

	/**
	 * 설정 토글 버튼 클릭 처리
	 * @param view view value
	 */
	public void onClickSetting(View view) {

		if (view == pushToggle) {
			// The toggle already holds its new state when the click arrives, so "Y" or "N" is the
			// value being requested.
			sendPushSetting(this, "97", pushToggle.isChecked() ? "Y" : "N");
		} else if (view == ttsToggle) {
			// tts 값을 업데이트
			// (1:tts on, 0: tts off), * 저장시는 거꾸로 저장
			int ttsSetting = ttsToggle.isChecked() ? 1 : 0;
			// Inverts to the stored form, where 0 means on. Checked gives 1, which is stored as 0.
			PrefsHelper.getInstance(this, "ltc_spref").putInt("tts_setting", ttsSetting ^ 1);

			// <TTS-ON> 실행
			if (ttsSetting == 1) {
				// The voice confirmation plays only when TTS is turned on.
				TtsManager.getInstance(this).speak(getString(R.string.tts_setting_voice_on));
			}
		} else if (view == wifiToggle) {
			int wifiSetting = wifiToggle.isChecked() ? 0 : 1;
			PrefsHelper.getInstance(this, "ltc_spref").putInt("wifi_setting", wifiSetting);
		} else if (view == nfcToggle) {
			// NFC toggle button setting :(0:NFC on, 1: NFC off)
			int nfcSetting = nfcToggle.isChecked() ? 0 : 1;
			PrefsHelper.getInstance(this, "ltc_spref").putInt("nfc_setting", nfcSetting);
		} else if (view == autoLaunchToggle) {
			// auto launch setting
			// auto_launch_btn toggle button setting : autoLaunchSetting (0:자동실행 on, 1: 자동실행 off)
			int autoLaunchSetting = autoLaunchToggle.isChecked() ? 0 : 1;
			PrefsHelper.getInstance(this, "ltc_spref").putInt("auto_launch_setting", autoLaunchSetting);
			if(autoLaunchSetting==0){
				long beaconLaunchingTime = PrefsHelper.getInstance(this, "ltc_spref").getLong("beacon_start_time_for_launching_app");
				// Only a launch time still in the future is rescheduled. A past time registers
				// nothing.
				if(beaconLaunchingTime >= DateUtil.now()){
					// 15분 이내로 런칭될 경우 10초 뒤로 설정
					if((beaconLaunchingTime - DateUtil.now()) <=  (1000 * 60 * 15)){
						beaconLaunchingTime = DateUtil.now() + 1000 * 10;
					}
					// 저장된 beacon_id_for_launching_app 정보 얻음
					String beaconId = PrefsHelper.getInstance(this, "ltc_spref").getString("beacon_id_for_launching_app");
					BeaconUtil beaconUtil = new BeaconUtil(this);
					beaconUtil.setBeaconLaunchingApp(beaconLaunchingTime, beaconId);
				}
			}else{
				BeaconUtil beaconUtil = new BeaconUtil(this);
				beaconUtil.cancelBeaconLaunchingApp();
			}

		} else if (view == btToggle) {
			//  Bluetooth on/off toggle button setting :(0:Bluetooth on, 1: Bluetooth off)
			int btSetting = btToggle.isChecked() ? 0 : 1;
			PrefsHelper.getInstance(this, "ltc_spref").putInt("bt_setting", btSetting);
		} else {
			AppLogger.logError(TAG, "Invalid toggle button");
			// A click from any view other than these toggles closes the screen.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentViewWithTitleRes(R.layout.activity_settings, R.string.title_settings);

		LtcApplication application = (LtcApplication)getApplicationContext();
		application.setCurrentContext(this);

		Intent createIntent = getIntent();
		if(createIntent == null){ finish(); return; }
		// "voice_info" carries a string resource id; 0 means no announcement.
		int voice = createIntent.getIntExtra("voice_info", 0);
		if (voice != 0) { TtsManager.getInstance(this).speak(getString(voice)); } // 초기 TTS 음성 안내
		// A missing extra reads as 0, which shows push as off.
		int pushSetting = createIntent.getIntExtra("push_setting", 0);
		initToggles(pushSetting); // 토글 버튼들을 설정값으로 초기화한다.
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog's window does not outlive the activity.
		if (currentDialog != null && currentDialog.isShowing()) { currentDialog.dismiss(); }
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

}
