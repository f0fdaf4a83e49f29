/*
 * Collects the user's agreement to three terms documents before the signing step. Tapping a term's
 * title or detail link opens that document in CommonWebViewActivity, marks it as read and greys
 * the link. The confirm button requires all three checkboxes ticked and all three documents
 * opened, and only then starts SignTermsActivity with the add_terms flag this screen received.
 * Back and the left button both ask for confirmation before closing the app. On creation the
 * screen may also replace the shared server domain prefix.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.ServerUrls;
import app.network.EndpointConfig;
import app.network.EndpointUrls;
import app.popup.CommonDialog;
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.TtsManager;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

/**
 * =====================================================================================
 * LTC - 약관동의
 * =====================================================================================
 */
public class TermsAgreementActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = TermsAgreementActivity.class.getSimpleName();

	private TextView useAgreementText;
	private TextView privateAgreementText;
	private TextView offerAgreementText;
	private TextView useAgreementDetail;
	private TextView privateAgreementDetail;
	private TextView offerAgreementDetail;
	private Button leftButton;
	private Button rightButton;

	/**
	 * Read from the add_terms extra, false when the extra is absent, and forwarded unchanged to
	 * SignTermsActivity.
	 */
	private boolean addTerms; // 약관 추가 동의 여부
	private CommonDialog exitPopup;
	private CommonDialog messagePopup;

	/**
	 * Each read flag is set when its document is opened, not when it is scrolled or closed; the
	 * confirm button needs all three.
	 */
	private boolean useRead;
	private boolean privateRead;
	private boolean offerRead;
	private CheckBox useCheckBox;
	private CheckBox privateCheckBox;
	private CheckBox offerCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentViewWithTitleRes(R.layout.activity_terms_agreement,
				R.string.title_terms_agreement);

		//setCurrentContext
		((LtcApplication)getApplicationContext()).setCurrentContext(this);

		// 서버 도메인을 설정한다.
		if(!AppConfig.useDefaultDomain) {
			// This writes the static EndpointConfig.prefix. The domain therefore applies to every
			// later request, not just this screen, and is set only when useDefaultDomain is false.
			EndpointConfig.prefix = EndpointUrls.getCarrierDomain(this);
			AppLogger.logError("LTC_NETWORK"," ServerInfo.LTC_DOMAIN : "+EndpointConfig.prefix);
		}

		Intent intent = getIntent();
		if (intent != null) {
			addTerms = intent.getBooleanExtra("add_terms", false);
		}

		initViews();
		TtsManager.getInstance(this).speak(getString(R.string.tts_terms_agreement));
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		if (exitPopup != null && exitPopup.isShowing())
			exitPopup.dismiss();
		if (messagePopup != null && messagePopup.isShowing())
			messagePopup.dismiss();

		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * initView
	 */
	private void initViews() {
		// The toolbar's right icon and left button are hidden, so the screen is left only through
		// onBackPressed or left_btn, and both confirm before exiting.
		super.hideRightIcon();
		super.setLeftButtonVisible(false);

		useAgreementText = findViewById(R.id.use_agreement_text);
		useAgreementText.setOnClickListener(this);
		useAgreementDetail = findViewById(R.id.use_agreement_detail);
		useAgreementDetail.setOnClickListener(this);
		privateAgreementText = findViewById(R.id.private_agreement_text);
		privateAgreementText.setOnClickListener(this);
		privateAgreementDetail = findViewById(R.id.private_agreement_detail);
		privateAgreementDetail.setOnClickListener(this);
		offerAgreementText = findViewById(R.id.offer_agreement_text);
		offerAgreementText.setOnClickListener(this);
		offerAgreementDetail = findViewById(R.id.offer_agreement_detail);
		offerAgreementDetail.setOnClickListener(this);

		leftButton = findViewById(R.id.left_btn);
		leftButton.setOnClickListener(this);
		rightButton = findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);

		useCheckBox = findViewById(R.id.checkbox_terms_use);
		privateCheckBox = findViewById(R.id.checkbox_terms_private);
		offerCheckBox = findViewById(R.id.checkbox_terms_offer);
	}

	/**
	 * 약관 내용을 웹뷰로 보여준다.
	 * @param rootUrl
	 */
	private void openWebView(final String rootUrl) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("toolbar_title", getString(R.string.title_terms));
		intent.putExtra("toolbar_back_btn", true);
		intent.putExtra("webview_url", rootUrl);
		intent.putExtra("action_bar_right_icon", true);
		startActivity(intent);
	}

	/**
	 * showExitDialog
	 */
	private void showExitDialog() {
		exitPopup = new CommonDialog(this, getString(R.string.popup_title),
				getString(R.string.popup_finish_app),
				getString(R.string.popup_btn_text_cancel),
				getString(R.string.popup_btn_text_confirm),
				new CommonDialog.CommonChoiceListener() {
					@Override
					public void onPositive() {
						// Confirming ends the whole app through LtcUtils.finishApp, not just this
						// screen; cancelling only closes the dialog.
						exitPopup.dismiss();
						LtcUtils.finishApp(TermsAgreementActivity.this);
					}

					@Override
					public void onNegative() {
						exitPopup.dismiss();
					}
				});
		exitPopup.show();
	}

	/**
	 * 메시지 팝업 보여주기
	 * @param messageResId
	 */
	private void showMessageDialog(int messageResId) {
		// The message dialog is stored in exitPopup, so it is the exitPopup check in onDestroy
		// that dismisses it.
		exitPopup = new CommonDialog(this, getString(R.string.popup_title),
				getString(messageResId),
				getString(R.string.popup_btn_text_confirm),
				new CommonDialog.CommonConfirmListener() {
					@Override
					public void onConfirm() {
						exitPopup.dismiss();
					}
				});
		exitPopup.show();
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always asks through the exit dialog.
		showExitDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View view) {
		// 이용약관 관련
		if (view == useAgreementText || view == useAgreementDetail) {
			openWebView(ServerUrls.USE_TERMS_URL);
			useRead = true;
			useAgreementDetail.setTextColor(Color.GRAY);
		} else if (view == privateAgreementText || view == privateAgreementDetail) {
			openWebView(ServerUrls.PRIVATE_TERMS_URL);
			privateRead = true;
			privateAgreementDetail.setTextColor(Color.GRAY);
		} else if (view == offerAgreementText || view == offerAgreementDetail) {
			openWebView(ServerUrls.OFFER_TERMS_URL);
			offerRead = true;
			offerAgreementDetail.setTextColor(Color.GRAY);
		} else if (view == leftButton) {
			showExitDialog();
		} else if (view == rightButton) {
			// Agreement is checked before reading: with any box unticked the agree message appears
			// even if documents are unread, and the read check runs only when all three are
			// ticked.
			if (useCheckBox.isChecked() && privateCheckBox.isChecked()
					&& offerCheckBox.isChecked()) {

				if (useRead && privateRead && offerRead) {
					// 서명 액티비티
					Intent intent = new Intent(this, SignTermsActivity.class);
					// The fixed "YYY" value is sent whenever this point is reached, because all
					// three boxes must already be ticked.
					intent.putExtra("terms_agreement", "YYY");
					intent.putExtra("add_terms", addTerms);
					startActivity(intent);
				} else {
					//약관을 모두 읽어 주시기 바랍니다.
					showMessageDialog(R.string.popup_msg_terms_should_read);
				}
			} else {
				//약관내용에 동의하여 주시기 바랍니다.
				showMessageDialog(R.string.popup_msg_terms_should_agree);
			}
		} else {
			// Every view that has this listener is matched above, so this branch runs only for a
			// view not handled by any branch.
			AppLogger.logError(TAG, "Invalid view");
		}
	}
}
