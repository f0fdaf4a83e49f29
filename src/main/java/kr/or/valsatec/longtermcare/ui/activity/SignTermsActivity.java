/*
 * Takes the user's signature as agreement to the terms, sends it to the server, then moves on to
 * login. onCreate reads the terms code and whether this is an added agreement, shows the terms
 * background image and adds a SignCanvasView. On confirm, captureSignature fills slot 0 of
 * signDataArr on a worker thread while the main thread polls the saving flag. submitTerms then
 * posts type "02", the terms code and that array. A "00" response either shows an update dialog or
 * continues toward login, and a first registration is also recorded in preferences before a short
 * popup.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;

import app.network.NetworkClient;

import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;

import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.SignCanvasView;
import app.util.TtsManager;
import app.util.UiUtilsKt;

import kotlin.Unit;

public class SignTermsActivity extends BaseActivity {
    private static final String TAG = SignTermsActivity.class.getSimpleName();
    private AutoLogoutDialog dialog;
    private PopupManager alertHelper;
    private CommonDialog progressDialog;

    private Button resetButton;
    private Button confirmButton;
    private Button cancelButton;

    private SignCanvasView signatureView;
    private LinearLayout signatureArea;
    private ImageView termsSignBg;
    /**
     * Declared volatile because it is set on the main thread, cleared by the capture thread and
     * polled by the confirm loop.
     */
    private volatile boolean saving;

    /**
     * Has one slot, which the capture thread writes, and the whole array is sent as the signature
     * files.
     */
    private String[] signDataArr = new String[1];
    private String termsAgreement;
    /**
     * True when the intent's "add_terms" extra is set, which sends the user straight to login
     * without recording a registration.
     */
    private boolean addTerms;
    private Toast toast;

    private void captureSignature() {
        // A call made while a capture is running is ignored.
        if (saving) { return; }
        saving = true;

        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag on this early exit lets the confirm wait loop end, and slot 0
                // keeps whatever it held, null at first.
                if (signatureArea == null) { saving = false; return; }

                String signData = signatureView.captureSignature(signatureArea, 0);
                AppLogger.logDebug(TAG, "After ---- Size : " + signData.length());

                // An empty capture is retried every 500 ms until the canvas returns data, and this
                // thread keeps running until then.
                while (signData.isEmpty()) {
                    try {
                        Thread.sleep(500);
                        AppLogger.logDebug(TAG, "Waiting ----");
                        signData = signatureView.captureSignature(signatureArea, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                signDataArr[0] = signData;
                // Cleared only after slot 0 is written, so the waiting main thread reads the new
                // signature.
                saving = false;
            }
        });

        saveThread.start();
    }

    private void goToLogin() {
        // Login opens only when the canvas exists; otherwise the error is logged and this activity
        // stays open.
        if (signatureView != null) { // 서명 뷰가 있으면
            Intent nextIntent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a running LoginActivity and removes the
            // activities above it instead of stacking a new one.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(nextIntent);
            finish();
        } else { // 서명 뷰가 없으면
            AppLogger.logError(TAG, "No sign");
        }
    }

    private void handleTermsResponse(HeaderResp response, String result) {
        if ("00".equals(response.mResult)) { // 약관동의 응답 성공일 때
            // Only a result of 1 stops here with the update dialog; any other value continues as
            // accepted.
            int type = LtcUtils.compareWithDevice(this, response.mIsAppUpgrade); // 최신 버전 체크

            if (type == 1) {
                dialog = alertHelper.showUpdateDialog(type, null);
            } else {
                handleTermsAccepted(response, result);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + response.mResult);
            // Stored in the dialog field so onDestroy can dismiss it.
            dialog = alertHelper.showMessageWithDetail(response.mErrorMsg, response.mResult);
        }
    }

    private void handleTermsAccepted(HeaderResp response, String data) {
        // An added agreement opens login without finishing this activity and without writing
        // preferences.
        if (addTerms) { // 이미 등록된 상태에서의 추가 동의일 때
            Intent nextIntent = new Intent(this, LoginActivity.class);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(nextIntent);
        } else { // 최초등록일 때
            // The registered flag is written before the popup, so it is saved even if the activity
            // closes during the delay.
            markAppRegistered();
            showRegistrationPopup();
        }
    }

    private void showRegistrationPopup() {
        progressDialog = new CommonDialog(this, getString(R.string.popup_title),
                getString(R.string.popup_msg_initial_registration),
                null);
        progressDialog.show();
        // After 1500 ms the popup is dismissed and goToLogin opens login and finishes this
        // activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                goToLogin();
            }
        }, 1500);
    }

    private void initViews() {
        alertHelper = new PopupManager(this);
        signatureArea = findViewById(R.id.signature_area);
        resetButton = findViewById(R.id.sign_reset_btn);
        cancelButton = findViewById(R.id.sign_cancel_btn);
        confirmButton = findViewById(R.id.sign_confirm_btn);

        // The layout is shared with the other signature screen, so here the generic background is
        // hidden and the terms background is shown. Confirm checks the terms background to decide
        // whether a signature was made.
        View signBg = findViewById(R.id.signature_bg);
        signBg.setVisibility(View.GONE);

        termsSignBg = findViewById(R.id.terms_sign_bg);
        termsSignBg.setVisibility(View.VISIBLE);

        // With no right icon, no left button and Back ignored, leaving before agreeing goes
        // through the Cancel popup.
        super.hideRightIcon();
        setLeftButtonVisible(false);

        toast = Toast.makeText(this, getString(R.string.toast_msg_need_to_sign), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    private void setupSignatureView() {
        signatureView = new SignCanvasView(this);
        int padding = (int) getResources().getDimension(R.dimen.signature_view_padding);

        signatureArea.setPadding(padding, padding, padding, padding);
        signatureArea.addView(signatureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setTermsBgVisible(boolean isShow) {
        if (isShow) { termsSignBg.setVisibility(View.VISIBLE); }
        else { termsSignBg.setVisibility(View.GONE); }
    }

    public void onClickSignature(View view) {
        if (signatureView.isDrawing()) {
            return;
        }

        if (view == cancelButton) {
            // Confirming this popup closes the whole app through LtcUtils.finishApp, and
            // cancelling it does nothing.
            UiUtilsKt.showMessagePopup(
                    alertHelper,
                    true, getString(R.string.popup_finish_app),
                    getString(R.string.common_cancel_btn),
                    getString(R.string.common_confirm_btn),
                    this::onFinishConfirmed,
                    SignTermsActivity::onFinishCancelled,
                    false);
        } else if (view == resetButton) {
            signatureView.clear();
        } else if (view == confirmButton) { // 다음 버튼을 눌렀을 때
            if (termsSignBg.getVisibility() == View.VISIBLE) {
                toast.show();
            } else {
                captureSignature();
                // captureSignature sets saving before it starts the capture thread, and that thread
                // clears it after filling slot 0, so the send waits for the captured signature.
                while (saving) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // This logs the array length, which is always 1, not the size of the signature.
                AppLogger.logDebug(TAG, "Sign data size : " + signDataArr.length);
                // Sent only after the wait loop ends, so slot 0 holds the capture unless
                // signatureArea was null.
                submitTerms(this, "02", termsAgreement, signDataArr);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentViewWithTitleRes(R.layout.activity_signature, R.string.title_signature_terms);
        ((LtcApplication) getApplicationContext()).setCurrentContext(this);

        Intent lastIntent = getIntent();
        // A missing intent closes the activity before the views and canvas are set up.
        if (lastIntent == null) {
            finish();
            return;
        }

        termsAgreement = lastIntent.getStringExtra("terms_agreement");
        addTerms = lastIntent.getBooleanExtra("add_terms", false);

        // initViews must run before setupSignatureView, which adds the canvas to the signatureArea
        // that initViews finds.
        initViews();
        setupSignatureView();
        TtsManager.getInstance(this).speak(getString(R.string.tts_terms_sign));
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns null as the Unit result the Kotlin callback type expects; the dialog argument is
     * unused.
     */
    private Unit onFinishConfirmed(AutoLogoutDialog dialog) {
        LtcUtils.finishApp(this);
        return null;
    }

    private static Unit onFinishCancelled(AutoLogoutDialog dialog) {
        return null;
    }

    /**
     * Left empty, so the system Back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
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
     * The request goes through NetworkClient, whose result callback passes the parsed header and
     * raw body to handleTermsResponse, and whose error callback shows a timeout message.
     */
    private void submitTerms(Context context, String type, String lgttCd, String[] signBuf) {
        NetworkClient networkClient = new NetworkClient(context);

        networkClient.sendRequestWithFiles(type, lgttCd, signBuf, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp response, String responseBody) {
                AppLogger.logDebug(TAG, "Terms response : " + responseBody);
                handleTermsResponse(response, responseBody);
            }

            @Override
            public void onError(String error) {
                // The message is kept in the dialog field so onDestroy dismisses it.
                dialog = alertHelper.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + error);
            }
        });
    }

    private void markAppRegistered() {
        // Saved under "app_registered" in the "ltc_spref" preferences, and reached only from a
        // successful first registration.
        PrefsHelper.getInstance(this, "ltc_spref")
                .putBoolean("app_registered", true);
    }
}
