/*
 * Runs a password screen in one of three modes, read from the "pw_mode" intent extra: 0 and 1 take
 * an eight-character value typed on the system keyboard, while 2 takes the current password on the
 * nFilter keypad. The new password and its confirmation are always entered on that keypad. Keypad
 * callbacks go through handleKeyInput, which stores decoded digits in the field picked by
 * inputStep and shows a masked copy in the matching EditText. submitPassword checks the held
 * values and sends "current^new^" with function code "04" in mode 2 or "03" otherwise, and the
 * response handlers choose the dialog and the next screen. onCreate must run initViews, which
 * builds the keypad, before setupModeUi, which builds the exit dialog that the back and left
 * buttons show.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterUtils;

import app.network.NetworkClient;
import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;
import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.TtsManager;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;

public class PwCommonActivity extends BaseActivity {
    private static final String TAG = "PwCommonActivity";
    /**
     * Plain new password as reported by the keypad while inputStep is 2; reset to an empty string
     * by clearInputs or when the keypad reports empty input.
     */
    private String newPwInput;
    private String newPwConfirmInput;
    private NFilter keypad;
    private Button leftButton;
    private EditText currentPwEditText, newPwEditText, newPwConfirmEditText;
    /**
     * In mode 2 this is filled from the keypad at step 1; in modes 0 and 1 submitPassword
     * overwrites it with the text typed into the first field.
     */
    private String currentPwInput;
    private ScrollView scrollView;
    private ImageView spaceView;
    /**
     * Selects the field that keypad input goes to and what the keypad's control key does: 1 is the
     * first field, 2 the new password, 3 the confirmation.
     */
    private int inputStep;
    /**
     * exitDialog is created only in setupModeUi, so the left, action bar and back buttons depend
     * on that method having run; the other two are rebuilt on each show.
     */
    private CommonDialog exitDialog, completeDialog, messageDialog;
    /**
     * One timer per field, so each field re-masks on its own 2-second schedule without touching
     * the others.
     */
    private MaskingCountDownTimer currentPwTimer, newPwTimer, newPwConfirmTimer;
    private PopupManager dialogHelper;
    private AutoLogoutDialog resultDialog;
    /**
     * Stays -1 when the extra is missing, and onCreate closes the app for anything outside 0 to 2.
     */
    private int pwMode;

    // 암호 입력 유효성 체크
    private int validatePassword(int step, String pw) {
        // A result of 100 counts as valid and any other value is returned as an error code. Only
        // steps 1 and 2 show the detailed dialog; step 0, used for the current password, shows
        // nothing, so its caller must show its own message. For example, step 1 with code 5 shows
        // the new-password message followed by the repeated-digit message.
        int errCode = LtcUtils.validateSixDigitCode(pw);
        AppLogger.logError(TAG, "checkInput errCode : " + errCode);
        if (step == 1 && errCode != 100) {
            showPwErrorDialog(errCode, getString(R.string.msg_err_input_new_password));
            return errCode;
        } else if (step == 2 && errCode != 100) {
            showPwErrorDialog(errCode, getString(R.string.msg_err_input_new_confirm_password));
            return errCode;
        }
        return errCode;
    }

    // 로그인으로 이동
    private void goToLogin() {
        Intent intent = new Intent(PwCommonActivity.this, LoginActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing LoginActivity in the task has the activities
        // above it removed and gets this intent, instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // 키패드 초기화
    private void setupKeypad() {
        keypad = new NFilter(this);
        keypad.setParentViewClickable(true); // 부모 입력필드 클릭
        keypad.setBackgroundClickClose(true); // 배경 클릭 시 키패드 닫기
        keypad.setPublicKey("MDIwGhMABBYCB3ZHR2JEZJ21JRttVV80OvbX6sDkBBR1tJaYWu0dvZP5lwyUp/kQvlrd0Q=="); // nFilter 공개키 설정
        // Lets getPlainData return the value that handleKeyInput decodes with NFilterUtils.
        keypad.setPlainDataEnable(true); // 평문 데이터 반환 가능 설정
        // Six keys at most, which matches the six-digit check in validatePassword.
        keypad.setMaxLength(6); // 최대 입력길이 설정
        keypad.setViewTopLayoutable(false); // 키패드 선택 버튼 비노출 설정
        keypad.setNumPadHeight(0.32f); // 높이 설정
        keypad.setBottomDoneButtonVisible(true); // 키패드 확인 버튼 노출
        keypad.setBottomDeleteButtonVisible(true); // 키패드 입력 삭제 버튼 노출
    }

    /**
     * Clears only the new and confirmation values and their fields; the first field is left alone
     * so the user does not retype it after a new-password error.
     */
    private void clearInputs() {
        newPwInput = "";
        newPwEditText.setText("");
        newPwConfirmInput = "";
        newPwConfirmEditText.setText("");
        hideKeypad();
    }

    // 각 입력 컴포넌트 초기화
    private void initViews() {
        dialogHelper = new PopupManager(PwCommonActivity.this);
        // Starting at 2 means keypad input that arrives before any field is tapped goes to the new
        // password.
        inputStep = 2;

        // 키보드 닫았을 때 스크롤 값 초기화
        spaceView = findViewById(R.id.common_pw_space);
        scrollView = findViewById(R.id.pw_scroll_view);

        // 생년월일 또는 현재 비밀번호 입력
        currentPwEditText = findViewById(R.id.input_birth_or_cur_pw);
        // Mode 0 shows the extra title margin and icon, and mode 1 swaps the guide text. Both keep
        // the first field typeable and toggle its cursor with focus. Mode 2 hides the guide and
        // shows the current-password label instead.
        if (pwMode == 0) {
            findViewById(R.id.initial_pw_title_margin).setVisibility(View.VISIBLE);
            findViewById(R.id.actionbar_icon).setVisibility(View.VISIBLE);
            setupCursorFocus();
            super.hideRightIcon();
        } else if (pwMode == 1) {
            ((TextView) findViewById(R.id.input_birth_or_cur_pw_guide_text)).setText(R.string.pw_initial_set_guide_text);
            setupCursorFocus();
            super.hideRightIcon();
        } else if (pwMode == 2) {
            findViewById(R.id.input_birth_or_cur_pw_guide_text).setVisibility(View.GONE);
            findViewById(R.id.input_cur_pw_text).setVisibility(View.VISIBLE);
            currentPwEditText.setHint("");
        }

        // In mode 2 the first field never uses the system keyboard: TYPE_NULL blocks the soft
        // input and disableEditTextFocus removes focus 200 ms later, so only the keypad fills it.
        if (pwMode == 2) {
            currentPwEditText.setContentDescription(getString(R.string.content_desc_input_cur_pw));
            currentPwEditText.setInputType(InputType.TYPE_NULL);
            disableEditTextFocus(currentPwEditText);
            currentPwEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP opens the keypad, and returning true consumes the release so
                    // the EditText cannot react to it. All other actions return false.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            spaceView.setVisibility(View.VISIBLE);
                            // The work runs 100 ms after the finger lifts. A keypad already open
                            // for another field is closed first, then reopened with inputStep set
                            // to 1, so its input lands in currentPwInput.
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 입력 단계 설정
                                    inputStep = 1;

                                    if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                                        keypad.nFilterClose(View.GONE);
                                    }
                                    // disable default keypad
                                    currentPwEditText.setInputType(InputType.TYPE_NULL);
                                    disableEditTextFocus(currentPwEditText);
                                    // call nFilter keypad
                                    keypad.onViewNFilter(-2515736638855147762L);
                                    // 기존 필드 초기화
                                    currentPwEditText.setText("");
                                }
                            }, 100);
                            return true;
                    }
                    return false;
                }
            });
        } else {
            // In modes 0 and 1 the first field is typed on the system keyboard and capped at 8
            // characters, matching the eight-character check in submitPassword.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(8);
            currentPwEditText.setFilters(filters); // 최대 8자리까지 입력

            // Returning false lets the EditText still take the touch and bring up the system
            // keyboard. Beforehand, the two keypad fields are made unfocusable, the view scrolls
            // to the top and any open keypad is closed, so both inputs are never shown together.
            currentPwEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            newPwEditText.setInputType(InputType.TYPE_NULL);
                            disableEditTextFocus(newPwEditText);
                            newPwEditText.clearFocus();

                            newPwConfirmEditText.setInputType(InputType.TYPE_NULL);
                            disableEditTextFocus(newPwConfirmEditText);
                            newPwConfirmEditText.clearFocus();

                            scrollView.scrollTo(0, 0);

                            if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                                keypad.nFilterClose(View.GONE);
                                spaceView.setVisibility(View.GONE);
                            }

                            break;
                    }
                    return false;
                }
            });

            // Enter on the system keyboard moves on to the new password. It hides the soft
            // keyboard, scrolls down 150 dp and, after 100 ms, opens the keypad with inputStep 2.
            // Returning true keeps Enter from reaching the field.
            currentPwEditText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                                currentPwEditText.clearFocus();

                                newPwEditText.setInputType(InputType.TYPE_NULL);
                                disableEditTextFocus(newPwEditText);
                                newPwEditText.clearFocus();

                                // 기본 키보드 숨기기
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(currentPwEditText.getWindowToken(), 0);

                                spaceView.setVisibility(View.VISIBLE);
                                new Handler(getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int spaceInPx = LtcUtils.dpToPx(PwCommonActivity.this, 150);
                                        scrollView.scrollTo(0, spaceInPx);

                                        inputStep = 2;

                                        if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                                            keypad.nFilterClose(View.GONE);
                                        }
                                        // disable default keypad
                                        newPwEditText.setInputType(InputType.TYPE_NULL);
                                        disableEditTextFocus(newPwEditText);
                                        // call nFilter keypad
                                        keypad.onViewNFilter(-2515736638855147762L);

                                    }
                                }, 100);
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });

        }

        // Both keypad fields start as TYPE_NULL and unfocusable, so touching them never brings up
        // the system keyboard.
        newPwEditText = findViewById(R.id.new_pw);
        newPwEditText.setInputType(InputType.TYPE_NULL);
        disableEditTextFocus(newPwEditText);
        newPwEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The v check keeps the logic tied to this exact field even though the listener
                // receives a View.
                if (v == newPwEditText) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            currentPwEditText.clearFocus();

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The soft keyboard is hidden only if the first field still holds the
                            // input connection, which can happen in modes 0 and 1.
                            if (imm.isActive(currentPwEditText)){
                                imm.hideSoftInputFromWindow(currentPwEditText.getWindowToken(), 0);
                            }

                            spaceView.setVisibility(View.VISIBLE);
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Scrolls 150 dp so the field stays above the keypad, then
                                    // switches inputStep to 2 before reopening the keypad.
                                    int spaceInPx = LtcUtils.dpToPx(PwCommonActivity.this, 150);
                                    scrollView.scrollTo(0, spaceInPx);

                                    inputStep = 2;

                                    if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                                        keypad.nFilterClose(View.GONE);
                                    }
                                    // disable default keypad
                                    newPwEditText.setInputType(InputType.TYPE_NULL);
                                    disableEditTextFocus(newPwEditText);
                                    // call nFilter keypad
                                    keypad.onViewNFilter(-2515736638855147762L);

                                    // 기존 필드 초기화
                                    newPwEditText.setText("");
                                }
                            }, 100);
                            return true;
                    }
                }
                return false;
            }
        });

        newPwConfirmEditText = findViewById(R.id.new_pw_confirm);
        newPwConfirmEditText.setInputType(InputType.TYPE_NULL);
        disableEditTextFocus(newPwConfirmEditText);
        newPwConfirmEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is taken from the first field on every touch event, not only on release.
                currentPwEditText.clearFocus();

                if (v == newPwConfirmEditText) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive(currentPwEditText)){
                                imm.hideSoftInputFromWindow(currentPwEditText.getWindowToken(), 0);
                            }

                            spaceView.setVisibility(View.VISIBLE);
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The confirmation sits lower, so it scrolls 200 dp instead of
                                    // 150. inputStep 3 also makes the keypad's control key submit
                                    // the form.
                                    int spaceInPx = LtcUtils.dpToPx(PwCommonActivity.this, 200);
                                    scrollView.scrollTo(0, spaceInPx);

                                    inputStep = 3;

                                    if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                                        keypad.nFilterClose(View.GONE);
                                    }
                                    // disable default keypad
                                    newPwConfirmEditText.setInputType(InputType.TYPE_NULL);
                                    disableEditTextFocus(newPwConfirmEditText);
                                    // call nFilter keypad
                                    keypad.onViewNFilter(-2515736638855147762L);

                                    // 기존 필드 초기화
                                    newPwConfirmEditText.setText("");
                                }
                            }, 100);
                            return true;
                    }
                }
                return false;
            }
        });

        // nFilter 리스너 설정
        setupNFilterListener();

        // 하단 버튼
        leftButton = (Button) findViewById(R.id.pw_left_btn);
        // Shows exitDialog, which setupModeUi creates only after this listener is attached.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.show();
            }
        });

        Button confirmButton = (Button) findViewById(R.id.pw_confirm_btn);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same submit path that the keypad's control key triggers at step 3.
                submitPassword();
            }
        });
    }

    /**
     * Returns true when something is missing, so callers stop on true. Fields are checked in
     * screen order and only the first missing one gets a message; in mode 2 the first message
     * names the current password, otherwise the birth-date message is used.
     */
    private boolean validateInputsNotEmpty(String currentPw, String newPw, String confirmPw) {
        if (!LtcUtils.isNotEmpty(currentPw)) {
            showMessageDialog(getString(pwMode == 2 ? R.string.msg_err_should_be_input_current_pw : R.string.msg_err_should_be_input_birth), false);
            return true;
        }
        if (!LtcUtils.isNotEmpty(newPw)) {
            showMessageDialog(getString(R.string.msg_err_should_be_input_new_pw), false);
            return true;
        }
        if (!LtcUtils.isNotEmpty(confirmPw)) {
            showMessageDialog(getString(R.string.msg_err_should_be_input_new_pw_confirm), false);
            return true;
        }
        return false;
    }

    // 키패드 해제
    private void releaseKeypad() {
        // Closes, resets the layout and clears the keypad, then drops the reference. Only
        // onDestroy calls this, after which no keypad is left.
        if (keypad != null) {
            keypad.nFilterClose(View.GONE);
            spaceView.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
            keypad.nFilterClear();
        }
        keypad = null;
    }

    /**
     * Unlike releaseKeypad, this keeps the keypad and its entered data and only closes a visible
     * view, restoring the spacer and scroll position.
     */
    private void hideKeypad() {
        if (keypad != null) {
            if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                keypad.nFilterClose(View.GONE);
                spaceView.setVisibility(View.GONE);
                scrollView.scrollTo(0, 0);
            }
        }
    }

    // 입력 후 일정 시간이 지나면 마지막 글자까지 마스킹
    class MaskingCountDownTimer extends CountDownTimer {
        private EditText maskedField;

        /**
         * Callers pass 2000 ms for both the duration and the interval, so onTick does nothing and
         * only onFinish matters.
         */
        public MaskingCountDownTimer(EditText field, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.maskedField = field;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Builds one asterisk per character currently shown; for example, "**7" becomes "***".
            String maskedString = "";
            for (int i = 0; i < this.maskedField.getText().length(); i++) {
                maskedString += "*";
            }
            // An empty field is left as is, so a timer that finishes after the field was cleared
            // writes nothing.
            if (maskedField.getText().length() > 0) {
                maskedField.setText(maskedString);
            }
        }
    }

    // 키패드 입력 처리
    private void handleKeyInput(NFilterTO to) {
        // The value from getPlainData is still encoded and is decoded by nSaferDecryptWithBase64
        // below. An empty value takes the else branch, which clears the current step's field.
        String encData = to.getPlainData();

        if (LtcUtils.isNotEmpty(encData)) {
            // Only events tagged with the field name set in setupNFilterListener are handled;
            // anything else is ignored in both branches.
            if (new String(to.getFieldName()).equals("NFILTER_KEY")) {
                byte[] plainData = NFilterUtils.getInstance().nSaferDecryptWithBase64(encData);

                // The decoded bytes replace the whole held value for the active step; the keypad
                // reports the full entry each time, not a single key.
                if (inputStep == 1) {
                    currentPwInput = new String(plainData);
                } else if (inputStep == 2) {
                    newPwInput = new String(plainData);
                } else if (inputStep == 3) {
                    newPwConfirmInput = new String(plainData);
                }

                // 평문 버퍼 지우기
                for (int i = 0; i < plainData.length; i++) {
                    // Zeroes the decoded byte array; the String built from it above remains as the
                    // held value.
                    plainData[i] = 0;
                }

                // The mask has one asterisk fewer than the dummy data length, followed by the real
                // last character. With dummy data of length 3 and an entry of 147, the field shows
                // "**7" until the timer masks it to "***".
                String dummyData = to.getDummyData();
                StringBuilder sbMask = new StringBuilder();

                for (int i = 0; i < dummyData.length() - 1; ++i) {
                    sbMask.append("*");
                }
                if (inputStep == 1) {
                    sbMask.append(currentPwInput.charAt(currentPwInput.length() - 1));
                    currentPwEditText.setText(sbMask.toString()); // set masked text.
                    // Cancelling the earlier timer restarts the 2-second window on each key, so
                    // the last character stays readable for 2 seconds after the latest key press.
                    if (currentPwTimer != null) {
                        currentPwTimer.cancel();
                    }
                    if (currentPwEditText.getText().length() > 0) {
                        currentPwTimer = new MaskingCountDownTimer(currentPwEditText, 2000, 2000);
                        currentPwTimer.start();
                    }
                } else if (inputStep == 2) {
                    sbMask.append(newPwInput.charAt(newPwInput.length() - 1));
                    newPwEditText.setText(sbMask.toString()); // set masked text.
                    if (newPwTimer != null) {
                        newPwTimer.cancel();
                    }
                    if (newPwEditText.getText().length() > 0) {
                        newPwTimer = new MaskingCountDownTimer(newPwEditText, 2000, 2000);
                        newPwTimer.start();
                    }
                } else if (inputStep == 3) {
                    sbMask.append(newPwConfirmInput.charAt(newPwConfirmInput.length() - 1));
                    newPwConfirmEditText.setText(sbMask.toString()); // set masked text.
                    if (newPwConfirmTimer != null) {
                        newPwConfirmTimer.cancel();
                    }
                    if (newPwConfirmEditText.getText().length() > 0) {
                        newPwConfirmTimer = new MaskingCountDownTimer(newPwConfirmEditText, 2000, 2000);
                        newPwConfirmTimer.start();
                    }
                }
            }
        } else {
            // An empty report means the entry was erased, so both the shown text and the held
            // value of the active step are reset.
            if (new String(to.getFieldName()).equals("NFILTER_KEY")) {
                if (inputStep == 1) {
                    currentPwEditText.setText("");
                    currentPwInput = "";
                } else if (inputStep == 2) {
                    newPwEditText.setText("");
                    newPwInput = "";
                } else if (inputStep == 3) {
                    newPwConfirmEditText.setText("");
                    newPwConfirmInput = "";
                }
            }
        }
    }

    // 암호 입력값 유효성 체크 및 저장
    private void submitPassword() {
        // Reads the held values, not the EditText text, because the keypad fields only ever show
        // asterisks.
        String currentPw = currentPwInput;
        String newPw = newPwInput;
        String confirmPw = newPwConfirmInput;

        // Mode 2 changes an existing password, sent with function code "04"; modes 0 and 1 set one
        // against the eight-character value, sent with "03".
        if (pwMode == 2) {
            if (validateInputsNotEmpty(currentPw, newPw, confirmPw)) return;

            // 혹시 입력값 중에 유효성이 깨진 게 있는지 체크
            if (validatePassword(0, currentPw) != 100) {
                showMessageDialog(getString(R.string.msg_err_should_be_input_current_pw), true);
                currentPwInput = "";
                currentPwEditText.setText("");
                AppLogger.logError(TAG, "Invalid Current PW");
                return;
            }

            // Step 1 shows the detailed error, then both new-password fields are cleared for
            // re-entry.
            if (validatePassword(1, newPw) != 100) {
                clearInputs();
                AppLogger.logError(TAG, "Invalid Password!!");
                return;
            }

            // A mismatch clears both new values; the validated current password is kept.
            if (!newPw.equals(confirmPw)) {
                clearInputs();
                showMessageDialog(getString(R.string.msg_err_pw_new_different), false);
                AppLogger.logError(TAG, "Invalid Password!!");
                return;
            }

            // Closes the keypad before sending so the result dialog is not hidden behind it.
            if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                keypad.nFilterClose(View.GONE);
                spaceView.setVisibility(View.GONE);
                scrollView.scrollTo(0, 0);
            }

            // The body is the current and new passwords, each followed by "^"; for example, 135790
            // and 246801 give "135790^246801^".
            requestChangePw(PwCommonActivity.this, "04", currentPw + "^" + newPw + "^");


        } else {
            // 현재 입력값(생년월일) 받기
            currentPw = currentPwEditText.getText().toString();
            // Copies the typed text into the held value so the request below and any later submit
            // use what is on screen.
            currentPwInput = currentPw;

            if (validateInputsNotEmpty(currentPw, newPw, confirmPw)) return;

            // 현재 입력값 8자리 맞는지 체크
            if (LtcUtils.isEightChars(currentPw) == false) {
                // The first field must pass isEightChars; on failure it is emptied and refocused
                // so the user can type again at once.
                showMessageDialog(getString(R.string.msg_err_input_birthday), false);
                currentPwEditText.setText("");
                currentPwEditText.requestFocus();
                AppLogger.logError(TAG, "Invalid Birthday!!");
                return; // 유효성 미달 시 저장 진행 안 함
            }

            // 신규 비밀번호 유효성 체크
            if (validatePassword(1, newPw) != 100) {
                // Same new-password rules as mode 2, and focus also leaves the first field so the
                // keyboard does not come back.
                clearInputs();
                currentPwEditText.clearFocus();
                AppLogger.logError(TAG, "Invalid Password!!");
                return;
            }

            if (!newPw.equals(confirmPw)) {
                clearInputs();
                currentPwEditText.clearFocus();
                showMessageDialog(getString(R.string.msg_err_pw_new_different), false);
                AppLogger.logError(TAG, "Invalid Password!!");
                return;
            }

            if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                keypad.nFilterClose(View.GONE);
                spaceView.setVisibility(View.GONE);
                scrollView.scrollTo(0, 0);
            }
            // Uses currentPwInput, already set from the text above, joined with the new password
            // in the same "a^b^" form.
            requestSetPw(PwCommonActivity.this, "03", currentPwInput + "^" + newPw + "^");
        }

    }

    // LTC AP Response 처리 (비밀번호 변경)
    private void handleChangePwResponse(HeaderResp header, String body) {
        // "00" means the server accepted the change. compareWithDevice is then checked against
        // mIsAppUpgrade, and a result of 1 shows the update dialog in place of the completion
        // message.
        if ("00".equals(header.mResult)) {

            // 앱 업그레이드 필요 여부 판단
            int appUpgradeStatus = LtcUtils.compareWithDevice(PwCommonActivity.this, header.mIsAppUpgrade);
            if (appUpgradeStatus == 1) {
                resultDialog = dialogHelper.showUpdateDialog(appUpgradeStatus, null);
            } else {
                // 성공 처리 (비밀번호 변경 완료)
                showCompleteDialog(R.string.popup_msg_change_pw_done);
            }
        } else {
            // LTC 서버 Response error
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + header.mResult);
            String desc = header.mErrorMsg;
            // Shows the server's error text together with its result code.
            resultDialog = dialogHelper.showMessageWithDetail(desc, header.mResult);
        }
    }

    private void requestChangePw(Context context, String fncCd, String body) {
        // A new client is built for each request. onError shows the network-timeout toast for
        // every failure, whatever errorMsg holds.
        NetworkClient client = new NetworkClient(context);
        client.sendRequest(fncCd, body, new NetworkClient.ResponseCallback() {

            // 네트워크 응답 성공 (데이터 처리)
            @Override
            public void onResult(HeaderResp header, String body) {
                // 성공 Response 처리
                AppLogger.logDebug(TAG, "ChangePw response : " + body);
                handleChangePwResponse(header, body);
            }

            // 오류 처리
            @Override
            public void onError(String errorMsg) {
                resultDialog = dialogHelper.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }

    private void requestSetPw(Context context, String fncCd, String body) {
        NetworkClient client = new NetworkClient(context);
        // Same flow as requestChangePw, but a successful result goes to handleSetPwResponse.
        client.sendRequest(fncCd, body, new NetworkClient.ResponseCallback() {

            // 네트워크 응답 성공 (데이터 처리)
            @Override
            public void onResult(HeaderResp header, String body) {
                // 성공 Response 처리
                AppLogger.logDebug(TAG, "SetPw response : " + body);
                handleSetPwResponse(header, body);
            }

            // 오류 처리
            @Override
            public void onError(String errorMsg) {
                resultDialog = dialogHelper.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }

    /**
     * Same result and upgrade checks as handleChangePwResponse; only the success path differs,
     * going to proceedAfterSuccess.
     */
    private void handleSetPwResponse(HeaderResp header, String body) {
        if ("00".equals(header.mResult)) {

            // 앱 업그레이드 필요 여부 판단
            int appUpgradeStatus = LtcUtils.compareWithDevice(PwCommonActivity.this, header.mIsAppUpgrade);
            if (appUpgradeStatus == 1) {
                resultDialog = dialogHelper.showUpdateDialog(appUpgradeStatus, null);
            } else {
                proceedAfterSuccess(header, body);
            }
        } else {
            // LTC 서버 Response error
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + header.mResult);
            String desc = header.mErrorMsg;
            resultDialog = dialogHelper.showMessageWithDetail(desc, header.mResult);
        }
    }

    /**
     * Reached only from modes 0 and 1, since mode 2 uses the change path. Mode 0 goes to the terms
     * screen and closes. Mode 1 clears the "should_be_changed_pw" flag in the "ltc_spref"
     * preferences, then shows the reset-done message.
     */
    private void proceedAfterSuccess(HeaderResp header, String body) {
        if (pwMode == 0) {
            Intent intent = new Intent(PwCommonActivity.this, TermsAgreementActivity.class);
            startActivity(intent);
            finish();
        } else if (pwMode == 1) {
            PrefsHelper.getInstance(PwCommonActivity.this, "ltc_spref").putBoolean("should_be_changed_pw", false);

            showCompleteDialog(R.string.popup_msg_reset_pw_done);
        }
    }

    // 완료 팝업 노출
    private void showCompleteDialog(final int messageResId) {
        // No button text is passed, and the dialog closes itself 1.5 seconds later.
        completeDialog = new CommonDialog(PwCommonActivity.this, getString(R.string.popup_title), getString(messageResId), null);
        completeDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                completeDialog.dismiss();
                // After the delay only mode 1 opens the login screen; every mode then finishes
                // this activity.
                if (pwMode == 1) {
                    goToLogin();
                }
                finish();
            }
        }, 1500);
    }

    // 메시지만 있는 다이얼로그
    private void showMessageDialog(String message, boolean guide) {
        String dialogMessage;

        // With guide true, the general password guide is appended on a new line; for example, an
        // invalid current password shows its message followed by the guide.
        if (guide == true) {
            dialogMessage = message + "\n" + getString(R.string.pw_guide_text);
        } else {
            dialogMessage = message;
        }
        // Each call replaces messageDialog with a new dialog whose confirm button dismisses it.
        messageDialog = new CommonDialog(PwCommonActivity.this, getString(R.string.popup_title), dialogMessage, getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    private void showExitDialog(final int messageResId) {
        // Confirming leaves in a different way per mode: mode 1 goes back to login, mode 2 just
        // closes this screen, and mode 0 closes the whole app. Cancel only dismisses the dialog.
        exitDialog = new CommonDialog(PwCommonActivity.this, getString(R.string.popup_title), getString(messageResId), getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() {
            @Override
            public void onPositive() {
                exitDialog.dismiss();
                if (pwMode == 1) {
                    goToLogin();
                    finish();
                } else if (pwMode == 2) {
                    finish();
                } else {
                    LtcUtils.finishApp(PwCommonActivity.this);
                }
            }

            @Override
            public void onNegative() {
                exitDialog.dismiss();
            }
        });
    }

    private void setupNFilterListener() {
        // The keypad must exist before the checks and listener below and before any field touch
        // opens it, which is why initViews calls this during setup.
        setupKeypad(); // 키패드 초기화

        // 키패드가 보이면 닫기
        if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
            scrollView.scrollTo(0, 0);
            spaceView.setVisibility(View.GONE);
            keypad.nFilterClose(View.GONE);
        }

        // This name comes back on each NFilterTO and is what handleKeyInput compares against.
        keypad.setFieldName("NFILTER_KEY"); // 필드명 설정

        // 키패드 버튼 터치 리스너
        keypad.setOnClickListener(new NFilterOnClickListener() {
            @Override
            public void onNFilterClick(NFilterTO netfunnelTO) {
                // Events whose focus value equals this constant are treated as control actions,
                // not digits. At step 1 in mode 2 or at step 2 a visible keypad is closed; at step
                // 3 the form is submitted even if the keypad is hidden; step 1 in modes 0 and 1
                // does nothing. All other events go to handleKeyInput.
                if (netfunnelTO.getFocus() == -5743565934200411539L) {
                    if (inputStep == 1 && pwMode == 2 && keypad.isNFilterViewVisibility() == View.VISIBLE) {
                        keypad.nFilterClose(View.GONE);
                        spaceView.setVisibility(View.GONE);
                        scrollView.scrollTo(0, 0);
                    } else if (inputStep == 2 && keypad.isNFilterViewVisibility() == View.VISIBLE) {
                        keypad.nFilterClose(View.GONE);
                        spaceView.setVisibility(View.GONE);
                        scrollView.scrollTo(0, 0);
                        currentPwEditText.clearFocus();
                    } else if (inputStep == 3) {
                        submitPassword();
                    }
                } else {
                    handleKeyInput(netfunnelTO);
                }
            }
        });
    }


    // 입력 UI 설정
    private void setupModeUi() {
        // Must run after initViews because it uses leftButton. It creates exitDialog with a
        // message for the mode; mode 0 also hides the action bar back button and relabels the
        // bottom button.
        if (pwMode == 0) {
            super.setLeftButtonVisible(false);
            showExitDialog(R.string.popup_finish_app);
            leftButton.setText(R.string.app_finish);
        } else if (pwMode == 1) {
            showExitDialog(R.string.popup_msg_cancel);
        } else if (pwMode == 2) {
            showExitDialog(R.string.popup_msg_cancel);
        }
    }

    private int getTitleRes(int mode) {
        switch (mode) {
            case 0:
                return R.string.title_pw_initial_set;
            case 1:
                return R.string.title_pw_reset;
            case 2:
                return R.string.title_pw_change;
            default:
                AppLogger.logError(TAG, "Error! Password mode is invalid.");
                // Returns 0 for an unknown mode, but onCreate only calls this after checking the
                // range 0 to 2.
                return 0;
        }
    }


    private void disableEditTextFocus(EditText editText) {
        // Focus and cursor are turned off 200 ms after the call, not at once, so any code relying
        // on this must allow for the delay.
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          editText.setFocusable(false);
                                          editText.setCursorVisible(false);
                                      }
                                  }
                , 200);
    }

    @Override
    protected void setBackButtonListener() {
        Button leftButton = (Button) findViewById(R.id.actionbar_left_btn);
        if (leftButton != null) {
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PwCommonActivity.this.exitDialog.show();
                }
            });
        }
    }

    private void showPwErrorDialog(int errCode, String firstMessage) {
        // Codes 2 and 4 share the same number message. Any other code, including 100, shows only
        // the general guide text without firstMessage.
        switch (errCode) {
            case 1:
                showMessageDialog(
                        firstMessage + "\n\n" + getString(R.string.msg_err_pw_length_check),
                        false);
                break;
            case 2:
                showMessageDialog(
                        firstMessage + "\n\n" + getString(R.string.msg_err_pw_number_check),
                        false);
                break;
            case 3:
                showMessageDialog(
                        firstMessage + "\n\n" + getString(R.string.msg_err_pw_special_char),
                        false);
                break;
            case 4:
                showMessageDialog(
                        firstMessage + "\n\n" + getString(R.string.msg_err_pw_number_check),
                        false);
                break;
            case 5:
                showMessageDialog(
                        firstMessage + "\n\n" + getString(R.string.msg_err_pw_repetition_number_check),
                        false);
                break;
            case 6:
                showMessageDialog(
                        firstMessage + "\n\n" + getString(R.string.msg_err_pw_continue_number_check),
                        false);
                break;
            default:
                showMessageDialog(getString(R.string.pw_guide_text), false);
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // The first back press only closes an open keypad. After that, modes 0 and 1 ask through
        // the exit dialog and mode 2 falls back to the normal back action.
        if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
            keypad.nFilterClose(View.GONE);
            spaceView.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
        } else {
            if (pwMode == 1 || pwMode == 0) {
                exitDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void setupCursorFocus() {
        // The cursor shows only while the first field has focus; this is set up only in modes 0
        // and 1, where that field is typed.
        currentPwEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentPwEditText.setCursorVisible(true);
                } else {
                    currentPwEditText.setCursorVisible(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which the range check below treats as invalid and closes
            // the app.
            pwMode = intent.getIntExtra("pw_mode", -1);
        }
        if (intent == null || pwMode < 0 || pwMode > 2) {
            AppLogger.logError(TAG, "Error! Password mode is invalid.");
            LtcUtils.finishApp(PwCommonActivity.this);
        } else {

            // The layout must be set before initViews looks up its views, and the title comes from
            // the mode.
            super.setContentViewWithTitleRes(R.layout.activity_common_pw, getTitleRes(pwMode));

            ((LtcApplication) getApplicationContext()).setCurrentContext(PwCommonActivity.this);

            // initViews builds the views and keypad that setupModeUi and the exit dialog then rely
            // on.
            initViews();
            setupModeUi();

            // TTS
            TtsManager.getInstance(PwCommonActivity.this).speak(getString(R.string.tts_pw));
        }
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
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing so none outlives the activity window.
        if (exitDialog != null && exitDialog.isShowing()){
            exitDialog.dismiss();
        }
        if (completeDialog != null && completeDialog.isShowing()){
            completeDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()){
            messageDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()){
            resultDialog.dismiss();
        }

        // Drops the keypad and clears its entered data before the activity is destroyed.
        releaseKeypad();

        // Cancelling the timers keeps a pending onFinish from writing into fields of a destroyed
        // activity.
        if (currentPwTimer != null) currentPwTimer.cancel();
        if (newPwTimer != null) newPwTimer.cancel();
        if (newPwConfirmTimer != null) newPwConfirmTimer.cancel();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only mode 0 acts on a new intent: when "go_login" is true it opens the login screen and
        // closes this one, and other modes ignore it.
        if (pwMode == 0 && intent.getBooleanExtra("go_login", false)) { // 로그인 화면으로 이동
            startActivity(new Intent(PwCommonActivity.this, LoginActivity.class));
            finish();
        }
    }
}
