/*
 * Collects a handwritten signature for a QR code and returns both to the calling activity.
 * onCreate reads the "qr_code" extra and keeps the part before "^". It then builds the views and
 * adds a QrSignCanvasView to the signature area. On confirm, a worker thread captures the drawing
 * and passes it through a callback into slot 0 of signDataArr, while the main thread polls
 * isSaving. Once the flag clears, the QR code and that slot go back as the RESULT_OK data. Cancel
 * and Back both open a confirmation dialog whose positive choice finishes without setting a
 * result.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;

import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.QrSignCanvasView;
import app.util.TtsManager;

public class SignCommonActivityForQR extends BaseActivity {
    private static final String TAG = SignCommonActivityForQR.class.getSimpleName();
    private CommonDialog cancelDialog;
    private PopupManager alertHelper;
    private AutoLogoutDialog dialog;
    private CommonDialog secondDialog;
    private Button resetButton;
    private Button confirmButton;
    private Button cancelButton;
    private QrSignCanvasView signatureView;
    private LinearLayout signatureArea;
    private ImageView signatureBg;
    private String qrCode;
    /**
     * Holds three slots, each set to "" in initViews. Only slot 0 is filled (by setSignData) and
     * sent back, and Reset puts "" back into it.
     */
    private String[] signDataArr;
    /**
     * Declared volatile because the capture thread clears it while the main thread reads it in the
     * confirm wait loop. It also makes waitForSignature ignore a second call while a capture is
     * running.
     */
    private volatile boolean isSaving = false;
    private Thread saveThread;
    /**
     * Built once in initViews and reused, so repeated confirm taps without a signature show the
     * same centered toast.
     */
    private Toast toast;

    /**
     * Needs signDataArr from initViews. "qr_code" carries the trimmed code, and "qr_code_sign"
     * carries whatever slot 0 holds, which is "" if the capture callback never ran.
     */
    private void sendResultAndFinish() {
        AppLogger.logDebug(TAG, "-----  mQrcode : " + qrCode);
        AppLogger.logDebug(TAG, "-----  mSignDataArr[0] : " + signDataArr[0]);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("qr_code", qrCode);
        returnIntent.putExtra("qr_code_sign", signDataArr[0]);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * [취소]버튼 텍스트 셋팅 처리
     */
    private void setCancelButtonText() {
        AppLogger.logDebug(TAG, "--------------- setBtnText() ---------------");

        cancelButton.setText(R.string.common_cancel_btn);
    }

    /**
     * 화면 데이터 설정 처리
     */
    private void setData() {
        AppLogger.logDebug(TAG, "--------------- setData() ---------------");

        // Cancel Button
        setCancelButtonText();

        // getTitleResId always returns the same string, so the title stays fixed both on create
        // and on a new intent.
        setTitleLabel(getTitleResId());

        setSignatureBackground();
    }

    /**
     * 사인(서명) 데이터 설정 처리
     */
    private void setSignData(String signData) {
        AppLogger.logDebug(TAG, "--------------- setSignData() ---------------");
        AppLogger.logDebug(TAG, "----- signData : " + signData);

        // 최대 3건(현재는 1건만)의 Sign Data 를 Array 에 저장한다.
        int i = 0;
        // The index stays 0, so each call overwrites slot 0, and slots 1 and 2 keep the "" set in
        // initViews.
        signDataArr[i] = signData;

        if (signDataArr != null && signDataArr.length > 0) {
            while (i > signDataArr.length) {
                AppLogger.logDebug(TAG, "----- mSignDataArr[" + i + "] : " + signDataArr[i++]);
            }
        }
    }

    /**
     * Signature 셋팅 처리
     */
    private void setupSignature() {
        AppLogger.logDebug(TAG, "--------------- setSignature() ---------------");

        // Runs after initViews because it needs signatureArea. A fresh canvas fills the area's
        // full width and height inside the signature_view_padding inset.
        signatureView = new QrSignCanvasView(this);
        int padding = (int) getResources().getDimension(R.dimen.signature_view_padding);
        signatureArea.setPadding(padding, padding, padding, padding);
        signatureArea.addView(signatureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 컴포넌트 초기화 처리
     */
    private void initViews() {
        AppLogger.logDebug(TAG, "--------------- init() ---------------");

        alertHelper = new PopupManager(this);

        // Allocated here rather than at the field, so setSignData, Reset and sendResultAndFinish
        // depend on initViews having run first.
        signDataArr = new String[3];
        signDataArr[0] = "";
        signDataArr[1] = "";
        signDataArr[2] = "";

        AppLogger.logDebug(TAG, "----- mSignDataArr :" + signDataArr.toString());

        // Signature Layout
        signatureArea = (LinearLayout) findViewById(R.id.signature_area);

        // ResetButton
        resetButton = (Button) findViewById(R.id.sign_reset_btn);

        // CancelButton
        cancelButton = (Button) findViewById(R.id.sign_cancel_btn);

        // ConfirmButton
        confirmButton = (Button) findViewById(R.id.sign_confirm_btn);

        // Background Picture
        signatureBg = (ImageView) findViewById(R.id.signature_bg);

        // The toast and every view above are set up before setData is called at the end, because
        // setData writes to cancelButton and signatureBg.
        toast = Toast.makeText(this, getString(R.string.toast_msg_need_to_sign), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // 화면 데이터 설정 처리
        setData();
    }

    private void showCancelPopup() {
        // The dialog is kept in a field so its listener can dismiss it and onDestroy can close it
        // if it is still showing. The positive choice finishes without calling setResult, so the
        // caller receives Activity.RESULT_CANCELED.
        cancelDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_msg_cancel),
                getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                cancelDialog.dismiss();
                finish();
            }

            @Override
            public void onNegative() {
                cancelDialog.dismiss();
            }
        });

        cancelDialog.show();
    }

    /**
     * Returns at once if a capture is already in progress. The flag is set before the thread
     * starts, so the caller's wait loop sees it true right away. If signatureArea is null the
     * thread clears the flag without ever calling the callback.
     */
    private void waitForSignature(final SignCommonActivity.SignDataCallback callback) {
        if (isSaving) {
            return;
        }

        isSaving = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (signatureArea != null) {
                    String signData = signatureView.captureSignature(signatureArea);

                    while (signData == null) {
                        try {
                            Thread.sleep(500);
                            AppLogger.logDebug(TAG, "Waiting ----");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The callback runs on this worker thread, not the UI thread; for confirm it
                    // only logs and writes slot 0.
                    callback.onDataReady(signData);
                }
                // Cleared after the callback, so once the main thread's wait loop sees false, slot
                // 0 already holds the new data.
                isSaving = false;
            }
        }).start();
    }

    /**
     * 서명 배경 그림 표시 여부 설정 처리
     */
    public void setSignatureBgVisible(boolean isShow) {
        // Confirm treats a visible background image as no signature made yet, so this switch
        // decides whether Confirm shows the toast or captures.
        if (isShow) {
            signatureBg.setVisibility(View.VISIBLE);
        } else {
            signatureBg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setBackButtonListener() {
        // The action bar left button, when the layout has one, leads to the same cancel popup as
        // the system Back key.
        Button mActionBarLeftBtn = (Button) findViewById(R.id.actionbar_left_btn);

        if (mActionBarLeftBtn != null) {
            mActionBarLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleBack();
                }
            });
        }
    }

    public void onClickSignature(View view) {
        AppLogger.logDebug(TAG, "--------------- onClickSignature() ---------------");
        AppLogger.logDebug(TAG, "--------------- mSignature.isDoingSign() : " + signatureView.isDrawing());

        // Any button tap while a stroke is in progress is ignored, so the canvas is not cleared or
        // captured mid-draw.
        if (signatureView.isDrawing()) {
            return;
        }

        // Cancel Button 클릭 시 : 취소 팝업을 띄운다.
        if (view == cancelButton) {
            showCancelPopup();
        }
        // Reset Button 클릭 시 : 수급자 사인(서명)을 초기화 처리한다.
        else if (view == resetButton) {
            // Reset also blanks slot 0, so no earlier capture is kept after the canvas is wiped.
            signatureView.clear();
            signDataArr[0] = "";
        }
        // Confirm Button 클릭 시
        else if (view == confirmButton) {

            // 사인(서명)을 하지 않았을때 -> 안내 토스트 표시
            if (signatureBg.getVisibility() == View.VISIBLE) {
                toast.show();
            } else {
                AppLogger.logDebug(TAG, "--------------- onClickSignature() --------------- [ 1 ] ");
                waitForSignature(new SignCommonActivity.SignDataCallback() {
                    @Override
                    public void onDataReady(String signData) {
                        AppLogger.logDebug(TAG, "--------------- onClickSignature() --------------- [ 2 ] ");
                        setSignData(signData);
                    }
                });

                // sendResultAndFinish reads signDataArr[0], and only the capture thread's callback
                // fills that slot through setSignData. The main thread waits here until that
                // thread has handed the data over.
                while (isSaving) {
                    SystemClock.sleep(100);
                }

                AppLogger.logDebug(TAG, "--------------- onClickSignature() --------------- [ 3 ] ");

                // qr_code 와 서명 데이터를 결과로 돌려준다
                sendResultAndFinish();
            }
        } // end if
    }

    /******************************************************
     *
     * Override Methods
     *
     *******************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "--------------- onCreate() ---------------");

        super.onCreate(savedInstanceState);

        Intent lastIntent = getIntent();

        // Without a launch intent there is no QR code to sign for, so the activity closes before
        // any layout is set.
        if (lastIntent == null) {
            finish();
            return;
        }

        // The layout must be set before initViews, which looks up its views by id.
        super.setContentViewWithTitleRes(R.layout.activity_signature, getTitleResId());

        qrCode = lastIntent.getStringExtra("qr_code");

        ((LtcApplication) getApplicationContext()).setCurrentContext(this);

        AppLogger.logDebug(TAG, "----- mQrcode : " + qrCode);

        // "^" 앞부분만 사용한다
        if (LtcUtils.isNotEmpty(qrCode) && qrCode.contains("^")) {
            AppLogger.logDebug(TAG, "----- mQrcode point : " + qrCode.indexOf("^"));
            // Example: for "ABC^123" the "^" is at index 3, so the code becomes "ABC". A code
            // without "^", or an empty or null one, is left as it is.
            qrCode = qrCode.substring(0, qrCode.indexOf("^"));
            AppLogger.logDebug(TAG, "----- mQrcode 2 : " + qrCode);
        }

        // 컴포넌트 초기화 처리
        initViews();

        // Signature 셋팅 처리
        setupSignature();

        // 사인(서명) 시작 전 주요 팝업 안내 음성 처리.
        speakSignMandatory();

    }

    /**
     * Dismisses any dialog still showing so none stays attached to the destroyed window, then
     * interrupts saveThread if it is set and alive.
     */
    @Override
    protected void onDestroy() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }

        if (secondDialog != null && secondDialog.isShowing()) {
            secondDialog.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (saveThread != null && saveThread.isAlive()) {
            saveThread.interrupt();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reapplies the title and background, wipes the drawing and replays the prompt. It reads
        // no extras from the new intent, so qrCode keeps the value set in onCreate.
        super.onNewIntent(intent);
        AppLogger.logDebug(TAG, "onNewIntent()");

        // 화면 데이터 설정 처리
        setData();

        // Signature 아트(Art) 제거 처리
        signatureView.clear();

        // 사인(서명) 시작 전 주요 팝업 안내 음성 처리.
        speakSignMandatory();
    }

    @Override
    public void onBackPressed() {
        handleBack();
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

    /******************************************************
     * private method
     *******************************************************/

    /**
     * 서명 배경 그림 설정 처리
     */
    private void setSignatureBackground() {
        signatureBg.setBackgroundResource(R.drawable.common_sign_bg);
    }

    private void handleBack() {
        // The Back key and the action bar button both end here, so the exit confirmation is
        // changed in one place.
        showCancelPopup();
    }

    /**
     * 타이틀바 라벨 설정 처리
     */
    private int getTitleResId() {
        return R.string.title_sign_student;
    }

    /**
     * 사인(서명) 화면 필수 사항 안내 음성 처리
     */
    private void speakSignMandatory() {
        // Spoken on create and again on each new intent, before the user starts signing.
        TtsManager.getInstance(this).speak(getString(R.string.tts_sign_mandatory));
    }

}
