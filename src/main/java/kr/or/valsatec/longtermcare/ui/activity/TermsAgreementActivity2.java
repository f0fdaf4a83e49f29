/*
 * Shows the terms page in a WebView with two buttons: app-finish, and confirm, which calls the
 * page's set_param script function. The agreement result arrives through onNewIntent as a
 * caret-separated string. Code 00 opens SignTermsActivity with the payload and the add_terms flag
 * read in onCreate, while 99 and 98 show a short popup. Back presses step through WebView history
 * before offering to quit the app. onDestroy clears the WebView's history and cache and a
 * directory before the base cleanup runs.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

import app.config.ServerUrls;

import app.popup.CommonDialog;

import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.TtsManager;

import webview.LtcWebView;

/**
 * 약관 동의 Webview 를 포함하는 Activity.
 * 
 *
 */
public class TermsAgreementActivity2 extends BaseActivity implements View.OnKeyListener {

	private static final String TAG = TermsAgreementActivity2.class.getSimpleName();

	/**
	 * Set in initViews during onCreate; onDestroy uses it without a null check.
	 */
	private WebView webView;
	/**
	 * Read from the add_terms extra, false when absent, and passed on unchanged to
	 * SignTermsActivity.
	 */
	private boolean addTerms;
	/**
	 * Holds the most recent popup, whether a quit prompt or a timed message; onDestroy dismisses
	 * it if still showing.
	 */
	private CommonDialog popupDialog;

	/**
	 * 화면 설정.
	 */
	private void initViews() {
		// Hides the base action bar's right icon and back button, so quitting is offered only
		// through the bottom button and the back key.
		super.hideRightIcon();
		super.setLeftButtonVisible(false);

		// 약관 Webview.
		webView = (WebView) findViewById(R.id.common_webview);
		new LtcWebView(this, webView).load(ServerUrls.termsAgreementUrl, "", false, true);

		// [앱종료] 버튼
		final Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setText(getString(R.string.app_finish));
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFinishAppPopup();
			}
		});

		// [확인] 버튼. 아래와 같이 Javascript 함수 호출.
		final Button rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setText(getString(R.string.common_confirm_btn));
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends an empty string argument to the page's set_param function.
				webView.loadUrl("javascript:set_param('" + "" + "')");
			}
		});
	}

	private void showFinishAppPopup() {
		// Confirm ends the whole app; cancel only closes the dialog.
		popupDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_finish_app), getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() {
			@Override
			public void onPositive() {
				popupDialog.dismiss();
				LtcUtils.finishApp(TermsAgreementActivity2.this);
			}
			@Override
			public void onNegative() {
				popupDialog.dismiss();
			}
		});
		popupDialog.show();
	}

	/**
	 * 팝업 표시.
	 * 
	 * @param msgID 팝업 문자열 리소스 ID
	 */
	private void showTimedPopup(final int msgID) {
		popupDialog = new CommonDialog(this, getString(R.string.popup_title), getString(msgID), null);
		popupDialog.show();
		// Captured locally so the delayed dismiss closes this dialog even if popupDialog is
		// replaced by a later popup within the 1500 ms.
		final CommonDialog timedDialog = popupDialog;

		// Show popup for n second.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				timedDialog.dismiss();
			}
		}, 1500);
	}
	
	/**
	 * Back 버튼 처리. (재정의)
	 */
	@Override
	public void onBackPressed() {
		// Does not call super, so back never simply closes the screen: it either goes back in page
		// history or asks to quit.
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			showFinishAppPopup();
		}
	}

	/**
	 * Activity 생성 시.
	 * 
	 * @param savedInstanceState 저장해 놓은 Activity 상태
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first, because it sets the application reference that
		// setContentViewWithTitleRes reads.
		super.onCreate(savedInstanceState);
		super.setContentViewWithTitleRes(R.layout.common_webview_with_btn, R.string.title_terms_agreement);

		LtcApplication curApp = (LtcApplication) getApplicationContext();
		curApp.setCurrentContext(this);
		
		final Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves addTerms false.
			addTerms = intent.getBooleanExtra("add_terms", false);
		}

		initViews();

		// TTS
		TtsManager.getInstance(this).speak(getString(R.string.tts_terms_agreement));
	}

	/**
	 * Activity 종료 시.
	 */
	@Override
	protected void onDestroy() {
		// Relies on webView having been set in onCreate. The WebView state is cleared before
		// super.onDestroy dismisses the base dialogs.
		webView.stopLoading();

		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}

		webView.clearHistory();
		webView.clearCache(true);
		LtcUtils.clearDirectory(this, null);
		
		super.onDestroy();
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

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * Implement OnKeyListener member.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only events from the WebView are handled. A back-key down is consumed after going back
		// or showing the quit popup, and every non-down action is consumed. Other keys' down
		// events return false.
		if(v == webView) {
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				if((keyCode == KeyEvent.KEYCODE_BACK))	{
					if(webView.canGoBack()) {
						webView.goBack();
					} else {
						showFinishAppPopup();
					}
					return true;
				}
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * 약관 동의 팝업 결과 처리.
	 *
	 * @param intent 결과 메시지
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			final String msg = intent.getStringExtra("terms_agreement");
			AppLogger.logDebug(TAG, "Terms Agreed : " + msg);

			if (LtcUtils.isNotEmpty(msg)) {
				// For example, "00^abc" splits into {"00", "abc"}, and abc is forwarded as the
				// terms_agreement extra, so a code 00 message must carry a second field. Codes
				// other than 00, 99 and 98 do nothing.
				final String[] msgArr = msg.split("\\^");
				if ("00".equals(msgArr[0])) {
					// 동의 성공 시 약관 서명 화면으로.
					Intent apply = new Intent(this, SignTermsActivity.class);
					apply.putExtra("terms_agreement", msgArr[1]);
					apply.putExtra("add_terms", addTerms);
					startActivity(apply);
				} else if ("99".equals(msgArr[0])) {
					showTimedPopup(R.string.popup_msg_terms_should_agree);
				} else if ("98".equals(msgArr[0])) {
					showTimedPopup(R.string.popup_msg_terms_should_read);
				}
			} else {
				// An empty or null result is only logged, and nothing else happens.
				AppLogger.logError(TAG, "Terms agreement Response Data Error!");
			}
		}
	}

}
