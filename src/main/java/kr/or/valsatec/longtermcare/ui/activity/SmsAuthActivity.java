/*
 * Runs phone-number verification by SMS before the password screen. onCreate accepts only a
 * pw_mode extra of 0 or 1, sets the server prefix, builds the views and the exit dialog, then
 * checks Wi-Fi and mobile data. Requesting a code sends biz code "34". A success starts a
 * five-minute SmsTimer that keeps smsOngoing true and blocks repeat requests. The auth button
 * sends the typed code plus a registered flag under biz code "01". A success opens
 * PwCommonActivity with the same mode and closes this screen.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;

import app.network.EndpointConfig;
import app.network.NetworkClient;
import app.network.ServerAddress;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;

import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;

import app.util.AppLogger;
import app.util.DeviceInfo;
import app.util.LtcUtils;
import app.util.UiUtilsKt;
import app.util.PrefsHelper;
import app.util.ServiceTypeCode;
import app.util.TtsManager;

import kotlin.Unit;

public class SmsAuthActivity extends BaseActivity
{
	private static final String TAG = "SmsAuthActivity";
	
	/**
	 * Created in initView; every server, update and timeout dialog in this class is built through
	 * it.
	 */
	private PopupManager dialogFactory;
	
	/**
	 * Holds only the most recent dialog from the factory or the Wi-Fi popup, so onDestroy can
	 * dismiss just that last one.
	 */
	private AutoLogoutDialog currentDialog;
	/**
	 * Built by showExitDialog during setupExitButton; the cancel button, the back key and the
	 * action bar back button all show this one instance.
	 */
	private CommonDialog exitDialog3;
	private CommonDialog messageDialog4;
	
	/** 비밀번호 등록/입력 모드 */
	private int passwordMode; 
	private Button cancelButton;
	
	private EditText authNumberEdit;
	/** 인증 요청 진행 중 여부 (요청 후 5분 동안 true) */
	private boolean smsOngoing;
	/**
	 * Five-minute countdown whose onFinish clears smsOngoing so the request button works again.
	 */
	private SmsTimer smsTimer;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppLogger.logDebug(TAG, "-------------------- onCreate() --------------------");
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_sms_auth);
		((LtcApplication) getApplicationContext()).setCurrentContext(this);

		// 빌드 종류에 따라 서버 주소 설정
		if( !AppConfig.isLive && AppConfig.isTestBuild )
			EndpointConfig.prefix = ServerAddress.getTestAddress( SmsAuthActivity.this );
		else
			EndpointConfig.prefix = ServerAddress.getDefaultAddress( SmsAuthActivity.this );

		// Intent로 Mode값 받기
		Intent intent = getIntent();

		// A missing extra yields -1, which the check below rejects.
		if( intent != null )
			passwordMode = intent.getIntExtra( "pw_mode",-1);

		// For example, pw_mode 2 or an absent extra ends the activity here, before any view or
		// dialog is built.
		if( intent == null || (passwordMode < 0 || passwordMode > 1) )
		{
			AppLogger.logError(TAG, "Error! Password mode is invalid.");
			finish();
			return;
		}
		
		// Must run before setupExitButton, which sets the text of cancelButton assigned inside
		// initView.
		initView();
		// This builds exitDialog3. The click listeners set in initView read the field only when
		// clicked, so it exists by then.
		setupExitButton();
		
		// No Phone Number
		if( !LtcUtils.isNotEmpty(DeviceInfo.getPhoneNumber(this)) )
		{
			// Only warns; the rest of onCreate still runs without a phone number.
			currentDialog = dialogFactory.showNoPhoneNumberDialog();
		}
		TtsManager.getInstance(this).speak(getString(R.string.tts_sms_auth));
		
		// The result arrives through the lambda, which hands it to handleNetworkResult.
		UiUtilsKt.checkWifiState( SmsAuthActivity.this, (isMobileNetworkAvailable, intentMobile) ->
				handleNetworkResult(isMobileNetworkAvailable, intentMobile));
	}
	// 초기화
	private void initView()
	{
		AppLogger.logDebug(TAG, "-------------------- initView() --------------------");
		
		dialogFactory = new PopupManager(this);
		
		TextView phoneNumberView = (TextView) findViewById(R.id.phone_number_auto_input);
		String temp = DeviceInfo.getMaskedPhoneNumber( SmsAuthActivity.this );
		AppLogger.logDebug( TAG, "----- initView() - temp : " + temp );
		phoneNumberView.setText(temp);
		AppLogger.logDebug(TAG, "----- initView() - mIsOngoingSms : " + smsOngoing );
		
		// 인증번호 요청
		findViewById(R.id.sms_req_btn).setOnClickListener(view -> {
			// While the five-minute window is open, a second request only shows a message;
			// otherwise biz code "34" is sent with empty data.
			if(smsOngoing)
				showMessage(R.string.popup_msg_sms_ongoing);
			else
				requestSmsReq(this, "34", "");
		});

		authNumberEdit = (EditText) findViewById(R.id.auth_number_edit_text);

		// 인증받기
		findViewById(R.id.sms_auth_btn).setOnClickListener(view -> onAuthButtonClick());

		// 화면종료(뒤로가기 버튼 같은 기능)
		cancelButton = (Button) findViewById(R.id.sms_auth_cancel_btn);
		// The dialog, not this click, decides whether to leave the screen.
		cancelButton.setOnClickListener( view -> exitDialog3.show());
	}

	//wifi check
	private Unit handleWifiResult(Boolean isWifiOn, Intent intentWiFi)
	{
		// Runs after returning from the request-code-100 screen; if Wi-Fi is still on, the user is
		// asked to turn it off. Returns null because the Kotlin callback expects Unit.
		if( isWifiOn && intentWiFi != null )
		{
			showConfirmPopup(R.string.net_error_turn_off_wifi);
		}
		return null;
	}
	//networkcheck
	private Unit handleNetworkResult(Boolean isMobileNetworkAvailable, Intent intentMobile)
	{
		// When mobile data is usable and an intent is given, the popup's action launches that
		// intent with request code 100. Otherwise this method tries to switch Wi-Fi off itself.
		if( isMobileNetworkAvailable && intentMobile != null )
		{
			currentDialog = UiUtilsKt.showWifiOffPopup(this, () -> launchForResult(intentMobile)
			);
		}
		else
		{
			// On success the calling thread is blocked for 1500 ms before mobile data is checked
			// below.
			if( DeviceInfo.disableWifi(this) )
			{
				AppLogger.logDebug(TAG, "----- disableWiFi : " + DeviceInfo.disableWifi(this));
				// wifi 비활성화 후 1.5초 대기
				SystemClock.sleep( 1500 );
			}

			// If no mobile connection exists after that wait, the user is asked to enable mobile
			// data.
			if( DeviceInfo.isMobileConnected(this) )
			{
				AppLogger.logDebug(TAG, "----- isAvailableDataNetwork : " + DeviceInfo.isMobileConnected(this) );
			}
			else
			{
				showConfirmPopup(R.string.popup_msg_enable_mobile_data_network);
			}
		}
		return null;
	}

	// 뒤로가기 시 종료 확인 팝업
	@Override
	public void onBackPressed()
	{
		// Replaces the default back behaviour so leaving always goes through the confirmation
		// dialog.
		exitDialog3.show();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Each dialog field is checked for null, since onCreate may have returned before building
		// them.
		if( exitDialog3 != null && exitDialog3.isShowing() )
			exitDialog3.dismiss();
		if( messageDialog4 != null && messageDialog4.isShowing())
			messageDialog4.dismiss();
		if(currentDialog != null && currentDialog.isShowing())
        	currentDialog.dismiss();
		
		// sms timer 취소
		cancelSmsTimer();
		super.onDestroy();
	}

	/**
	 * Builds the payload as code, "^", then Y or N from the app_registered preference. For
	 * example, 123456 on a registered device gives "123456^Y".
	 */
	private void onAuthButtonClick()
	{
		String authNumber = authNumberEdit.getText().toString();
		PrefsHelper sPref = PrefsHelper.getInstance(SmsAuthActivity.this, "ltc_spref" );
		
		boolean isRegistered = sPref.getBoolean("app_registered");
		
		StringBuilder userData = new StringBuilder();
		userData.append(authNumber);
		userData.append("^");
		userData.append((isRegistered ? "Y" : "N"));
		
		// 인증번호 오류 처리
		if(!LtcUtils.isNotEmpty(authNumber) || authNumber.length() != 6)
		{
			showMessage(R.string.popup_msg_required_sms_auth_num);
			return;
		}
		
		// 인증하기
		requestSmsAuth(this, "01", userData.toString() );
	}
	
	// 인증번호 요청 api
	private void requestSmsReq(Context context, String bizCode, String data)
	{
		AppLogger.logDebug(TAG, "-------------------- requestSmsReq() --------------------");
		AppLogger.logDebug(TAG, "----- requestSmsReq() - bizCode : " + bizCode);
		AppLogger.logDebug(TAG, "----- requestSmsReq() - data : " + data);

		// A new client is made for each request.
		NetworkClient networkClient = new NetworkClient(context);
		networkClient.sendRequest(bizCode, data, new NetworkClient.ResponseCallback() {

			@Override
			public void onResult(HeaderResp header, String responseData) {
				AppLogger.logDebug(TAG, "SmsReq response : " + responseData);
				handleSmsReqResponse(header, responseData);
			}

			@Override
			public void onError(String errorMsg)
			{

				// 에러창
				currentDialog = dialogFactory.showToast(getString(R.string.popup_msg_network_timeout));
				// The timer is reset so the user can request a new code at once.
				AppLogger.logError(TAG, "errorMsg : " + errorMsg);
				// 타이머 초기화
				cancelSmsTimer();
			}
		});
	}

	//인증번호 요청 response
	private void handleSmsReqResponse(HeaderResp header, String responseData)
	{
		AppLogger.logDebug(TAG, "-------------------- responseSmsReq() --------------------");

		// Result "00" means success. If compareWithDevice returns 1, only the update dialog
		// appears and no timer starts.
		if("00".equals(header.mResult))
		{
			int compareResult = LtcUtils.compareWithDevice( SmsAuthActivity.this, header.mIsAppUpgrade );
			if( compareResult == 1 ) {
				// 앱 업데이트
				currentDialog = dialogFactory.showUpdateDialog( compareResult, null );
			}
			else
			{
				handleSmsReqResult(header, responseData);
			}
		}
		else
		{
			// A server error shows its message with the code and resets the timer, allowing
			// another request.
			AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : "
					+ header.mResult);

			// 에러창
			currentDialog = dialogFactory.showMessageWithDetail(header.mErrorMsg, header.mResult);
			cancelSmsTimer();
		}
	}


	// 실제 인증받기
	private void requestSmsAuth(Context context, String bizCode, String data)
	{
		// Unlike the request call, a failure here leaves the timer running, so the current code
		// window stays open.
		NetworkClient networkClient = new NetworkClient(context);

		networkClient.sendRequest(bizCode, data, new NetworkClient.ResponseCallback() {

			@Override
			public void onResult(HeaderResp header, String responseData) {
				AppLogger.logDebug(TAG, "SmsAuthReq response : " + responseData);
				handleAuthResponse(header, responseData);

			}

			@Override
			public void onError(String errorMsge)
			{
				// 에러창
				currentDialog = dialogFactory.showToast(getString(R.string.popup_msg_network_timeout));
				AppLogger.logError(TAG, "errorMsge : " + errorMsge);
			}
		});
	}

	private void handleAuthResponse(HeaderResp header, String responseData)
	{
		// A null header is handled like a network timeout.
		if(header != null && "00".equals(header.mResult))
		{
			int compareResult = LtcUtils.compareWithDevice( SmsAuthActivity.this, header.mIsAppUpgrade );
			if( compareResult == 1 ) {
				// 앱 업데이트
				currentDialog = dialogFactory.showUpdateDialog( compareResult, null );
			}
			else
			{
				// Only this branch leaves the screen, by opening the password screen.
				openPwCommonActivity(header, responseData);
			}
		}
		else if(header != null)
		{
			AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : "
					+ header.mResult);

			currentDialog = dialogFactory.showMessageWithDetail(header.mErrorMsg, header.mResult);
		}
		else
		{
			currentDialog = dialogFactory.showToast(getString(R.string.popup_msg_network_timeout));
		}
	}

	private void showExitDialog(int message) 
	{
		// Builds but does not show the dialog. Confirm closes the whole app in mode 0 and only
		// this screen in mode 1; cancel just dismisses it.
		exitDialog3 = new CommonDialog(SmsAuthActivity.this,
				getString(R.string.popup_title),
				getString(message),
				getString(R.string.popup_btn_text_cancel),
				getString(R.string.popup_btn_text_confirm),
				new CommonDialog.CommonChoiceListener() {

					@Override
					public void onPositive() {
						exitDialog3.dismiss();

						if( passwordMode == 0 )
							// 앱 종료 처리
							LtcUtils.finishApp(SmsAuthActivity.this);
						else
							finish();
					}

					@Override
					public void onNegative() {
						exitDialog3.dismiss();
					}
				});
	}

	private void setupExitButton()
	{
		// Mode 0 gets the finish-app message and label. Mode 1 also shows the action bar back
		// button and gets the cancel message and label.
		if(passwordMode == 0)
		{
			showExitDialog(R.string.popup_finish_app);
			cancelButton.setText(R.string.app_finish);
		}
		else
		{
			setBackButtonListener();
			showExitDialog(R.string.popup_msg_cancel);
			cancelButton.setText(R.string.common_cancel_btn);
		}
	}

	private void cancelSmsTimer()
	{
		// Clears the flag even when no timer exists, so it also serves as a plain reset.
		if( smsTimer != null )
			smsTimer.cancel();
		
		smsOngoing = false;
	}

	@Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 화면 타이머
	class SmsTimer extends CountDownTimer
	{
		/**
		 * onTick does nothing; only the end of the countdown matters.
		 */
		private SmsTimer(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{
			// Called after 300000 ms unless cancelled first.
			smsOngoing = false;
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
		}
	}

	// 1.5초 동안 표시되는 메시지
	private void showMessage(int resID)
	{
		// Resolves the string resource and shows it as a timed dialog.
		showTimedMessage(getString(resID));
	}

	// 1.5초 동안 표시되는 메시지
	private void showTimedMessage(String message)
	{
		// Each call makes a new dialog and replaces the field.
		messageDialog4 = new CommonDialog(SmsAuthActivity.this, getString(R.string.popup_title), message, null );
		messageDialog4.show();
		// The local copy ensures the delayed task closes this dialog even if messageDialog4 is
		// reassigned before 1500 ms pass.
		final CommonDialog timedDialog = messageDialog4;

		// After 1500 ms this dismisses the dialog shown here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				timedDialog.dismiss();
			}
		}, 1500);
	}

	// 인증 요청시 결과 처리
	private void handleSmsReqResult(HeaderResp header, String responseData)
	{
		AppLogger.logDebug(TAG, "-------------------- resultSmsReq() --------------------");
		AppLogger.logDebug(TAG, "----- resultSmsReq() - headerResp : " + header);
		AppLogger.logDebug(TAG, "----- resultSmsReq() - dataResp : " + responseData);

		// In test mode the response with every "^" removed is shown. For example, "123456^"
		// becomes "123456", and a six-character value is also typed into the code field.
		if(ServiceTypeCode.isTestMode(SmsAuthActivity.this))
		{
			String toast = getString(R.string.popup_msg_sms_request);
			String value = responseData.replace("^", "");

			showTimedMessage(String.format("%s\n%s", toast, String.format("인증코드: %s", value) ));
			Toast.makeText(this, value, Toast.LENGTH_LONG).show();

			// 테스트 모드: 인증번호 자동 입력
			if( value.length() == 6 )
			{
				authNumberEdit.setText(value);
			}
		}
		else
		{
			showMessage(R.string.popup_msg_sms_request);
		}

		// Cancels any earlier timer first, so at most one countdown runs.
		cancelSmsTimer();
		// 300000 ms is five minutes, ticking every 1000 ms.
		smsTimer = new SmsTimer( 300000, 1000 );
		smsTimer.start();
		this.smsOngoing = true;
	}

	private void openPwCommonActivity(HeaderResp header, String responseData)
	{
		// Passes the same pw_mode on, then finishes so back does not return here.
		Intent intent = new Intent(SmsAuthActivity.this, PwCommonActivity.class);
		intent.putExtra("pw_mode", passwordMode );
		startActivity(intent);
		finish();
	}

	// 액션바 뒤로가기 버튼
	@Override
	protected void setBackButtonListener() {
		Button backBtn = findViewById(R.id.actionbar_left_btn );

		// The action bar button may be absent from the layout, hence the null check.
		if(backBtn!=null) {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener( view -> exitDialog3.show());
		}
	}

	private Unit launchForResult(Intent intent)
	{
		// Request code 100 is the one matched in onActivityResult.
		startActivityForResult( intent, 100);
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// On return from the network settings launch, Wi-Fi is checked again; other request codes
		// go to the base class.
		if( requestCode == 100 )
		{
			UiUtilsKt.checkWifiState( SmsAuthActivity.this, (isWifiOn, intentWiFi) ->
					handleWifiResult(isWifiOn, intentWiFi));
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
