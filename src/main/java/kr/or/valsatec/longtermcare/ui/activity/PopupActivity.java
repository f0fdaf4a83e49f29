package kr.or.valsatec.longtermcare.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.push.PushData;

import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.ErrGuideDialog;

import app.network.EndpointUrls;

import app.util.AppLogger;
import app.util.LtcUtils;

import json.GsonParser;

/**
 * 팝업 화면을 생성해주는 액티비티
 */
public class PopupActivity extends BaseActivity {
	/**
	 * The activity only hosts push dialogs; each dialog's close path calls finish(), so the screen
	 * never outlives its dialog.
	 */
	private static final String TAG = "PopupActivity";
	private ErrGuideDialog landingDialog;
	private CommonDialog pushDialog;
	private PushData pushData;
	private String pushDataJson;

	/**
	 * 팝업 타입별 다이얼로그를 생성
	 * - 푸시 타입에 따라 서로 다른 다이얼로그를 띄운다.
	 * - 1 : 확인버튼만 있는 다이얼로그 띄움
	 * - 2 : 이동할 것인지 말것인지 확인 다이얼로그를 띄운다.
	 * - 3 : 상세화면으로 이동을 할 수 없다는 다이얼로그를 띄운다.
	 */
	private void showPopupByType(int type) {
		// Any other nonzero type shows no dialog and leaves the activity open.
		if (type == 1) {
			// 확인버튼만 있는 다이얼로그
			showConfirmDialog(pushData.mTitle);
		}else if(type == 2){
			// 상세화면으로 갈 것인지 물어보는 다이얼로그
			showMoveDialog();
		}else if(type == 3){
			// 상세화면으로 이동할 수 없다는 다이얼로그
			String message = pushData.mTitle + getString(R.string.popup_msg_push_cannot_move_detail);
			showConfirmDialog(message);
		}
	}

	/**
	 * 푸시 랜딩 다이얼로그를 생성한다.
	 * - 기본 URL 뒤에 랜딩 경로를 붙여 다이얼로그로 보여준다.
	 */
	private void showLandingDialog(String apiToCall) {
		if (LtcUtils.isNotEmpty(apiToCall) == false) {
			// 랜딩 url이 없으면 종료
			finish();
			return;
		}

		// The landing path is appended as given, with no separator added, so it must continue the
		// base URL directly.
		String urlAddress = EndpointUrls.getCarrierBaseUrl(this) + apiToCall;
		landingDialog = new ErrGuideDialog(PopupActivity.this, urlAddress, "", new ErrGuideDialog.ErrGuideListener() {
			@Override
			public void onClose() {
				landingDialog.dismiss();
				finish();
			}
		});
		setBackKeyListener(landingDialog);
		landingDialog.show();
	}

	/**
	 * 메인 액티비티 생성
	 * - 사용자가 푸시 받기 수락을 하면 메인화면으로 넘어간다.
	 * - 타입 03, 04, 10 인 경우에만 푸시 데이터를 메인화면으로 넘긴다.
	 */
	private void launchMainActivity() {
		// type 03, 04, 10
		if (("03".equals(pushData.mType) ||
				"04".equals(pushData.mType)) ||
				"10".equals(pushData.mType)) {
			Intent intent = new Intent(PopupActivity.this, MainActivity.class);
			intent.putExtra("push_data", pushDataJson);
			// CLEAR_TOP with SINGLE_TOP clears the activities above an existing MainActivity and
			// reuses it, so the push data reaches it through onNewIntent rather than a new
			// instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else {
			// Nothing is started here, but the caller still finishes this activity.
			AppLogger.logError(TAG, "Invalid type.");
		}
	}

	private void dismissDialogs() {
		if (pushDialog != null && pushDialog.isShowing()) {
			pushDialog.dismiss();
		}
		if (landingDialog != null && landingDialog.isShowing()) {
			landingDialog.dismiss();
		}
	}

	/**
	 * Intent를 처리한다.
	 * - 푸시 데이터를  json 스트링으로 저장한다.
	 */
	private void handleIntent(Intent intent) {
		pushDataJson = intent.getStringExtra("push_data");
		int popupType = intent.getIntExtra("push_popup_type", 0);
		// A missing int extra reads as 0, so 0 stands for "no popup type".
		if (LtcUtils.isNotEmpty(pushDataJson) == false || popupType == 0) {
			// 푸시 데이터가 없거나 팝업 타입이 없으면 무시한다.
			AppLogger.logError(TAG, "No push data or Invalid push popup type.");
			finish();
			return;
		}
		// Json 포맷 푸시 데이터를 객체로 변환
		pushData = new GsonParser().parse(pushDataJson, PushData.class);
		showPopupByType(popupType);
	}

	/**
	 * 타입 2 : 화면 이동을 알리는 다이얼로그를 띄운다.
	 * - 이동을 선택하면 푸시 타입이 11 인 경우 랜딩 다이얼로그를, 아니면 메인화면을 띄운다.
	 */
	private void showMoveDialog() {
		pushDialog = new CommonDialog(PopupActivity.this, getString(R.string.popup_title_push),
				pushData.mTitle,
				getString(R.string.popup_btn_text_cancel),
				getString(R.string.popup_btn_text_move),
				new CommonDialog.CommonChoiceListener() {
					@Override
					public void onNegative() {
						pushDialog.dismiss();
						finish();
					}

					@Override
					public void onPositive() {
						pushDialog.dismiss();
						// Type 11 keeps this activity alive to host the landing dialog. It
						// finishes when that dialog closes, or at once when there is no landing
						// URL.
						if ("11".equals(pushData.mType)) {
							showLandingDialog(pushData.mLandingUrl);
						} else {
							launchMainActivity();
							finish();
						}
					}
				});
		setBackKeyListener(pushDialog);
		pushDialog.show();
	}

	/**
	 * 확인 버튼을 누를 경우 종료하는  팝업 다이얼로그를 생성한다.
	 * @param message  메시지 내용
	 */
	private void showConfirmDialog(String message) {
		pushDialog = new CommonDialog(PopupActivity.this, getString(R.string.popup_title_push),
				message,
				getString(R.string.popup_btn_text_confirm),
				new CommonDialog.CommonConfirmListener() {
					@Override
					public void onConfirm() {
						pushDialog.dismiss();
						finish();
					}
				});
		setBackKeyListener(pushDialog);
		pushDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissDialogs();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent == null){
			finish();
			return;
		}
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		dismissDialogs();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Close the current dialogs before handleIntent replaces pushDialog. Otherwise the old
		// dialog loses its last reference and can no longer be dismissed.
		dismissDialogs();
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		 super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 사용자가 화면을 벗어나면 다이얼로그를 닫고 종료한다.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving the app closes the popup, so it is not still showing when the user returns.
		dismissDialogs();
		finish();
	}

	private void setBackKeyListener(AutoLogoutDialog dlg) {
		if(dlg == null){
			return;
		}
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					finish();
				}
				// Returning false lets the dialog's own back handling run as well; finish() alone
				// only closes the activity.
				return false;
			}
		});
	}

}
