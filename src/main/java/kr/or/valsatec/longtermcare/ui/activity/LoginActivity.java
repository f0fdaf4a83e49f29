/*
 * Runs the login screen. A six-digit password is typed on an on-screen secure keypad and shown
 * masked. doLogin sends it to the server together with a stored id and the push token. A
 * successful reply carries a ten-character qualification string, which processLogin splits into
 * five two-character user-type codes. That decides whether to open MainActivity at once, fetch a
 * contractor or agency list first, or ask the user to pick a type. Push payloads from the
 * launching intent can jump straight to a matching type. goMain may first send the user to
 * location settings, with the pending* fields carrying the choice back through onActivityResult.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;

import app.network.NetworkClient;
import app.network.EndpointUrls;

import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;
import app.popup.SelectDialog;
import app.popup.UserTypeDialog;

import app.util.AppLogger;
import app.util.DeviceInfo;
import app.util.GpsHelper;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.ServiceTypeCode;
import app.util.TtsManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterUtils;

import json.GsonParser;

import java.util.ArrayList;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import kr.or.valsatec.longtermcare.network.gson.LoginResp;
import kr.or.valsatec.longtermcare.push.PushData;
import kr.or.valsatec.longtermcare.push.PushMgr;

/**
 * Screen state lives in the fields below. Several dialogs share the dialog and messageDialog2
 * slots, so each new popup replaces the reference to the last one, and onDestroy only dismisses
 * whatever each slot holds at that time.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Shows stars and at most the last typed digit; the real digits are kept only in the password
     * field.
     */
    private EditText passwordView;
    private TextView phoneNumberView;
    private TextView masterModeView;
    private ImageView dummyImage;
    private ScrollView scrollView;

    private PopupManager popupFactory;
    /**
     * Shared by the network-error toasts, update, server-message, terms and location popups;
     * public, so other classes can reach it.
     */
    public AutoLogoutDialog dialog;
    /**
     * Reused for the password guide, login-fail, reset and test-mode popups and the message popup
     * that ends the app.
     */
    private CommonDialog messageDialog2;

    private CommonDialog finishDialog;
    private CommonDialog restartDialog;
    private UserTypeDialog userTypeDialog;
    private SelectDialog listDialog;

    private LtcApplication app;

    private NFilter keypad;
    /**
     * Plain decoded keypad input; doLogin and the reset popup empty it after use.
     */
    private String password;

    /**
     * pendingMove, pendingUserType and pendingData remember the goMain target so onActivityResult
     * can continue after the location settings screen.
     */
    private boolean pendingMove;
    private String pendingUserType;
    private String pendingData;
    /**
     * Raw push JSON from the launching or new intent; forwarded unchanged to MainActivity and read
     * by handlePushDetail after login.
     */
    private String pushDataStr;

    private static final String TAG = "LoginActivity";

    /**
     * Set only for screens under 600dp high; scrollOffset is then the dp amount the form scrolls
     * up while the keypad is open.
     */
    private boolean smallScreen;
    private int scrollOffset;

    // 비밀번호 별표(*) 처리를 위한 Timer
    private PasswordMaskTimer passwordTimer;
    /**
     * Built with equal duration and interval (2000, 2000), so it acts as a one-shot delay: onTick
     * does nothing and onFinish hides the last shown digit.
     */
    class PasswordMaskTimer extends CountDownTimer {
        public PasswordMaskTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) { }
        @Override
        public void onFinish() {
            // Builds one star per character currently in the field, so "**7" becomes "***".
            String maskedPassword = "";
            for (int i = 0; i < passwordView.getText().length(); i++) {
                maskedPassword += "*";
            }

            // An empty field is left alone, so a field cleared in the meantime stays empty.
            if (passwordView.getText().length() > 0) {
                passwordView.setText(maskedPassword);
            }
        }
    }

    /**
     * When true, onCreate stops right after the base setup, so no layout, keypad or login flow is
     * built.
     */
    protected Boolean skipCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (skipCreate) {
            return;
        }
        AppLogger.logDebug(TAG, "onCreate()");
        AppLogger.logDebug(TAG, "--------------- onCreate() ---------------");

        // The layout must be set before initViews looks up any view.
        setContentView(R.layout.activity_login);

        app = (LtcApplication)getApplicationContext();
        // The application object keeps this activity as its current context and later holds the
        // parsed qualification codes and count.
        app.setCurrentContext(this);

        AppLogger.logError(TAG, "----- SP_KEY_TEST_MODE : " +
                PrefsHelper.getInstance(this, "ltc_spref").getInt("test_mode"));
        // In test mode a centred short toast is shown each time the screen is created.
        if(ServiceTypeCode.isTestMode(this)) {
            Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        PushMgr.setPush(this,false);

        // Must run before the phone-number check below, because that check shows its dialog
        // through popupFactory, which initViews creates.
        initViews();

        String phoneNumber = DeviceInfo.getPhoneNumber(this);
        // Without a readable phone number the login flow stops here: no push handling and no
        // spoken prompt.
        if (!LtcUtils.isNotEmpty(phoneNumber)) {
            dialog = popupFactory.showNoPhoneNumberDialog();
            return;
        }

        Intent intent = getIntent();
        // A push of type "11" is handed to PushMgr as a popup straight away and the rest of
        // onCreate, including the spoken prompt, is skipped.
        if (intent != null) {
            pushDataStr = intent.getStringExtra("push_data");
            if (LtcUtils.isNotEmpty(pushDataStr)) {
                GsonParser gson = new GsonParser();
                PushData pushData = gson.fromJson(pushDataStr, PushData.class);
                if ("11".equals(pushData.mType)) {
                    PushMgr pushMgr = new PushMgr(this, pushDataStr);
                    pushMgr.goPushPopup(2);
                    return;
                }
            }
        }

        // Set by handleLoginResponse when the server forces a password change. The fail popup is
        // given the count "5", so its confirm button always opens SMS authentication.
        boolean shouldChangePw = PrefsHelper.getInstance(this, "ltc_spref").
                getBoolean("should_be_changed_pw");
        if (shouldChangePw) {
            showLoginFailPopup(R.string.popup_msg_login_fail_over_max_cnt, "5");
        }else{
            TtsManager.getInstance(this).speak(getString(R.string.tts_login));
        }
    }

    /**
     * Builds the views and listeners once per creation. It also opens the keypad at once through
     * setupKeypad.
     */
    private void initViews() {
        AppLogger.logDebug(TAG, "--------------- init() ---------------");

        popupFactory = new PopupManager(this);

        setFinishPopup();

        dummyImage = findViewById(R.id.login_dummy);
        scrollView = findViewById(R.id.login_scroll);

        int heightDp = LtcUtils.getScreenHeightDp(this);
        AppLogger.logDebug(TAG, "Screen height : " + heightDp);
        // Worked values: 580dp gives smallScreen with a 55dp offset, 520dp gives 105dp, and 600dp
        // or more leaves scrolling off.
        if (heightDp < 600) {
            smallScreen = true;
            scrollOffset = heightDp > 550? 55 : 105;
        }

        String versionCode = DeviceInfo.getVersionCode(this);
        String versionCodeStr = "";
        versionCodeStr = String.format(versionCodeStr,
                getString(R.string.side_menu_app_version),
                DeviceInfo.getVersionName(this), versionCode);
        TextView versionTextView = findViewById(R.id.login_version);
        versionTextView.setText(versionCodeStr);

        passwordView = findViewById(R.id.login_password);
        passwordView.setContentDescription(getString(R.string.content_desc_login_input_pw));
        // TYPE_NULL keeps the system soft keyboard from opening, so input only comes through the
        // secure keypad.
        passwordView.setInputType(InputType.TYPE_NULL);

        masterModeView = findViewById(R.id.master_mode_text_view);
        // A long press only acts when the currently typed password equals the fixed six digits
        // below. It then sets the global master flag and replaces this screen with
        // MasterUserActivity.
        masterModeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if ("999999".equals(password)) {
                    AppConfig.featureMasterUser = true;
                    Intent intent = new Intent();
                    AppLogger.logDebug(TAG, "----- FEATURE_MASTER_USER : " + AppConfig.featureMasterUser);
                    intent = new Intent(LoginActivity.this, MasterUserActivity.class);
                    startActivity(intent);
                    finish();
                }
                return false;
            }
        });

        // On finger-up while the keypad is hidden, the field is cleared and the keypad reopened.
        // Returning true consumes the event so the EditText does not handle it further.
        passwordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if (keypad.isNFilterViewVisibility() != View.VISIBLE) {
                        passwordView.setText("");
                        keypad.onViewNFilter(-2515736638855147762L);
                        setKeypadVisible(true);
                        return true;
                    }
                }
                AppLogger.logDebug(TAG, "mPwEditText touch event");
                return false;
            }
        });

        // Focus changes only adjust the small-screen scroll layout; they do not open or close the
        // keypad.
        passwordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                setKeypadVisible(hasFocus);
            }
        });

        setupKeypad();

        phoneNumberView = findViewById(R.id.login_phone_number);
        phoneNumberView.setText(DeviceInfo.getMaskedPhoneNumber(this));

        findViewById(R.id.login_pw_reset_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPwResetPopup();
            }
        });

        // Login runs on finger-up. The listener returns false, so the button's own touch handling
        // still runs.
        findViewById(R.id.login_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    doLogin();
                }
                return false;
            }
        });
        // 개발 모드에서는 안내 문구 표시
        if(AppConfig.devMode) {
            passwordView.setHint("걍 로그인버튼 누르세요.");
        }
    }

    /**
     * Sends bizCode "06" only when the password is six digits; otherwise it shows the password
     * guide. In both cases the keypad is closed and the field, password and pending state are
     * cleared afterwards. The request already holds its own copy in reqData, so clearing does not
     * affect it.
     */
    private void doLogin() {
        AppLogger.logDebug(TAG, "--------------- doLogin() ---------------");
        /// 임시 처리
        if (AppConfig.devMode)
            password = "qwert1234!";
        if (isValidPassword(password)) {
            String reqData = buildRequestData(password);
            requestLogin(this, "06", reqData);
        } else {
            showPwGuidePopup();
        }

        if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
            keypad.nFilterClose(View.GONE);
            setKeypadVisible(false);
        }
        passwordView.setText("");
        password = "";

        pendingMove = false;
        pendingUserType = "";
        pendingData = "";
    }

    /**
     * Shown after the test-mode value is changed. Confirm clears the saved session key, finishes
     * every activity of the task and ends the process with System.exit, so the new test_mode value
     * is read on the next launch.
     */
    private void showRestartPopup(String noticeString) {
        String title = getString(R.string.popup_title);
        String message = noticeString;
        String buttonText = getString(R.string.common_confirm_btn);

        CommonDialog.CommonConfirmListener listener = new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                PrefsHelper.getInstance(LoginActivity.this, "ltc_spref").putString("ltc_session_key", null);
                restartDialog.dismiss();
                // 앱 완전 종료
                androidx.core.app.ActivityCompat.finishAffinity(LoginActivity.this);
                System.exit(0);
            }
        };

        // The caller stores test_mode right after this show call returns. The value is therefore
        // saved before the user can press confirm and end the process.
        restartDialog = new CommonDialog(this, title, message, buttonText, listener);
        restartDialog.show();
    }

    /**
     * Builds the login payload as "password^id^token^" with a trailing separator, e.g.
     * "123456^FLKID^abc^".
     */
    private String buildRequestData(String password) {
        AppLogger.logDebug(TAG, "--------------- getReqData() ---------------");

        String reqData = "";
        reqData = reqData.concat(password).concat("^");

        String id = PrefsHelper.getInstance(this, "ltc_spref").getString("");
        AppLogger.logDebug(TAG, "" + id);

        // A missing or empty stored id is sent as the fixed literal FLKID.
        if (id == null || id.isEmpty()) {
            id = "FLKID";
        }
        AppLogger.logDebug(TAG, "" + id);

        // 디바이스 토큰은 reqData 의 3번째 자리
        String token = PrefsHelper.getInstance(this, "ltc_spref").getString("fcm_token");
        AppLogger.logDebug(TAG, "----- token : " + token);

        reqData = reqData.concat(id).concat("^");
        // The cached token is used first. Only when none is stored does it ask FirebaseInstanceId
        // and save the result for later logins.
        if (token == null || token.isEmpty()) {
            token = FirebaseInstanceId.getInstance().getToken();
            PrefsHelper.getInstance(this, "ltc_spref").putString("fcm_token", token);
        }
        // String.valueOf turns a null token into the text "null", which the next line rewrites.
        reqData = reqData.concat(String.valueOf(token)).concat("^");
        // Any field that is exactly null, at the start or between separators, becomes a single
        // space. For example "123456^FLKID^null^" becomes "123456^FLKID^ ^".
        reqData = reqData.replaceAll("(^|\\^)null(?=\\^)", "$1 ");

        return reqData;
    }

    /**
     * qualification is the normalised ten-character code string: characters 0-2 are type 01, 2-4
     * type 02, 4-6 type 03, 6-8 type 04 and 8-10 type 05. The push receiver picks a pair, and if
     * that pair is not "00" the user goes straight to that type's main screen with the push's ids.
     * It returns false when there is no push or the user lacks the type, so processLogin carries
     * on with its normal flow.
     */
    private boolean handlePushDetail(String qualification) {
        AppLogger.logDebug(TAG, "--------------- goPushDetail() ---------------");
        AppLogger.logDebug(TAG, "----- qualification : " + qualification);
        AppLogger.logDebug(TAG, "----- mPushDataStr : " + pushDataStr);

        if (LtcUtils.isNotEmpty(pushDataStr)) {
            GsonParser gson = new GsonParser();
            PushData pushData = gson.fromJson(pushDataStr, PushData.class);
            AppLogger.logDebug(TAG, "----- mPushDataStr : " + pushData.mReceiver);
            if ("01".equals(pushData.mReceiver)) {
                if (!"00".equals(qualification.substring(0, 2))) {
                    goMain("01", "");
                    return true;
                }
            } else if ("02".equals(pushData.mReceiver)) {
                if (!"00".equals(qualification.substring(2, 4))) {
                    // Contractor data follows the same '^'-separated layout that
                    // handleContractorInfo passes on: encrypted number, number and sequence
                    // number, each ending in '^'.
                    String data = pushData.mContractorEncNumber + "^";
                    data += pushData.mContractorNumber + "^";
                    data += pushData.mContractorSeqNum + "^";
                    goMain("02", data);
                    return true;
                }
            } else if ("03".equals(pushData.mReceiver)) {
                if (!"00".equals(qualification.substring(4, 6))) {
                    String data = pushData.mAgencyEncCode + "^";
                    data += pushData.mAgencyCode + "^";
                    data += pushData.mAgencyName + "^";
                    // The last agency field is "2" for push type "04" and "0" otherwise; the list
                    // and single-agency paths always use "0".
                    data += "04".equals(pushData.mType) ? "2" : "0";
                    data += "^";
                    goMain("03", data);
                    return true;
                }
            } else if ("04".equals(pushData.mReceiver)) {
                // A receiver of "04" falls back to type 05 when the user does not hold type 04.
                if (!"00".equals(qualification.substring(6, 8))) {
                    goMain("04", "");
                    return true;
                }
                if (!"00".equals(qualification.substring(8, 10))) {
                    goMain("05", "");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens SMS authentication in password mode 1; this screen stays open under it.
     */
    private void openSmsAuth() {
        Intent smsAuthIntent = new Intent(LoginActivity.this, SmsAuthActivity.class);
        smsAuthIntent.putExtra("pw_mode", 1);
        startActivity(smsAuthIntent);
    }

    /**
     * The maximum length of 6 matches the six-digit check in isValidPassword. Plain-data mode is
     * enabled so onKeypadInput can read and decode the typed value.
     */
    private void initKeypad() {
        keypad = new NFilter(this);
        keypad.setParentViewClickable(true);
        keypad.setBackgroundClickClose(true);
        keypad.setPublicKey("");
        keypad.setPlainDataEnable(true);
        keypad.setMaxLength(6);
        keypad.setViewTopLayoutable(false);
        keypad.setNumPadHeight(0.32f);
        keypad.setBottomDoneButtonVisible(true);
        keypad.setBottomDeleteButtonVisible(true);
    }

    /**
     * Passes the chosen type, its data and the push payload, which may be null, to MainActivity
     * and always finishes this screen.
     */
    private void moveMain(String userType, String data) {
        AppLogger.logDebug(TAG, "--------------- moveMain() ---------------");
        AppLogger.logDebug(TAG, "----- userType : " + userType);
        AppLogger.logDebug(TAG, "----- data : " + data);
        AppLogger.logDebug(TAG, "----- mPushDataStr : " + pushDataStr);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("user_type", userType);
        intent.putExtra("user_data", data);
        intent.putExtra("push_data", pushDataStr);
        startActivity(intent);
        finish();
    }

    /**
     * Closes and clears the keypad and resets the small-screen layout, then drops the reference.
     * onBackPressed checks for null for this reason.
     */
    private void releaseKeypad() {
        if(keypad != null){
            keypad.nFilterClose(View.GONE);
            keypad.nFilterClear();
            setKeypadVisible(false);
        }
        keypad = null;
    }

    /**
     * Called for every key event other than the one that ends input. Only events whose field name
     * matches the one set in setupKeypad are handled.
     */
    private void onKeypadInput(NFilterTO to) {
        String secPw = to.getPlainData();
        if (LtcUtils.isNotEmpty(secPw)) {
            if (new String(to.getFieldName()).equals("")) {
                // Decodes the keypad's Base64 data into the password, then zeroes the byte copy so
                // only the String keeps the digits.
                byte[] decodePw = NFilterUtils.getInstance().nSaferDecryptWithBase64(secPw);
                password = new String(decodePw);

                for (int i = 0; i < decodePw.length; i++)
                    decodePw[i] = 0;
                // Shows one star for each dummy character but the last, followed by the real last
                // digit. A three-character dummy and a password ending in 7 display "**7".
                String dummyPassword = to.getDummyData();
                String maskedPassword = "";
                for (int i = 0; i < dummyPassword.length() - 1; i++) {
                    maskedPassword += "*";
                }
                maskedPassword += password.charAt(password.length() - 1);
                passwordView.setText(maskedPassword);

                // Each key press restarts the two-second timer, so the last digit is hidden two
                // seconds after the most recent press.
                if (passwordTimer != null) {
                    passwordTimer.cancel();
                }

                if (passwordView.getText().length() > 0) {
                    passwordTimer = new PasswordMaskTimer(2000, 2000);
                    passwordTimer.start();
                }
            }
        } else {
            // Empty plain data clears both the displayed field and the stored password.
            if (new String(to.getFieldName()).equals("")) {
                passwordView.setText("");
                password = "";
            }
        }
    }

    /**
     * Turns the server qualification string into user-type codes and decides where the user goes
     * next. Each failing check shows a message popup whose confirm ends the app.
     */
    private void processLogin(String result) {
        AppLogger.logDebug(TAG, "--------------- processLogin() ---------------");

        String qualification = result;
        AppLogger.logDebug(TAG, "----- qualification 1 : " + qualification);
        AppLogger.logDebug(TAG, "QUALIFICATION : " + qualification);
        AppLogger.logError("LTC_NETWORK", "QUALIFICATION :"+qualification);

        if (AppConfig.testQualification) {
            if(ServiceTypeCode.isTestMode(this)) {
                qualification = "";
            } else {
                qualification = "";
            }
            AppLogger.logDebug(TAG, "Test QUALIFICATION : " + qualification);
        }


        // An eight-character reply holds only four types, so "00" is added as the fifth, e.g.
        // "10000000" becomes "1000000000".
        if(qualification.length()==8) { // 8자리인 경우 두자리 추가
            qualification = qualification + "00";
        }


        // Holding no type at all, or any length other than ten, ends here.
        if("0000000000".equals(qualification) || qualification.length() != 10) {
            AppLogger.logError(TAG, "Invalid QUALIFICATION :" + qualification);
            showPopupMessage(R.string.popup_msg_no_qualification);
            return;
        }

        // In test mode at least one '2' must appear; the next block then turns every '2' into '1',
        // e.g. "0200000000" becomes "0100000000".
        if (ServiceTypeCode.isTestMode(getApplicationContext())) {
            if (!qualification.contains("2")) {
                AppLogger.logError(TAG, "Invalid QUALIFICATION :" + qualification);
                showPopupMessage(R.string.popup_msg_no_qualification);
                return;
            }
        }

        if (ServiceTypeCode.isTestMode(getApplicationContext())) {
            if (qualification.contains("2")) {
                qualification = qualification.replace("2", "1");
            }
        }

        String codes = "";
        String part = "";
        // Walks the five pairs and turns "11" into "10", keeping other pairs as they are:
        // "1101000000" becomes "1001000000".
        for(int i=0; i<5; i++) {
            part = qualification.substring(i*2, i*2+2);
            codes += "11".equals(part) ? "10" : part;
        }

        AppLogger.logError(TAG, "Correct QUALIFICATION :" + codes);
        AppLogger.logError("LTC_NETWORK", "Correct QUALIFICATION :" + codes);

        // The code stores the normalised codes in the application object and reads them back
        // split. The checks below index entries 0 to 4 and read two characters of each.
        app.setCodes(codes);
        String[] arr = app.splitCodes();

        // count is the number of types with a '1' in either position. MainActivity and the
        // branches below rely on it.
        int count = 0;
        for (int i = 0; i < arr.length; i++) {
            if ("1".equals(arr[i].substring(0, 1))
                    || "1".equals(arr[i].substring(1, 2)))
                count++;
        }
        app.setCount(count);

        // A push for a type the user holds takes priority over every rule below.
        if (handlePushDetail(codes)) {
            return;
        }

        // 1) 첫 번째 자격 보유
        if ("1".equals(arr[0].substring(0, 1))
                || "1".equals(arr[0].substring(1, 2))) {
            goMain("01", "");
        } else {
            // 2) 보유 자격이 없거나 1개인 경우
            if (count == 0) {
                AppLogger.logError(TAG, "Invalid QUALIFICATION :" + codes);
                showPopupMessage(R.string.popup_msg_no_qualification);
            } else if (count == 1) {
                if ("1".equals(arr[1].substring(0, 1))
                        || "1".equals(arr[1].substring(1, 2))) {
                    requestContractorInfo(this, "86", "",
                            getDisplayCode(arr[1]), "02");
                } else if ("1".equals(arr[2].substring(0, 1))
                        || "1".equals(arr[2].substring(1, 2))) {
                    requestAgencyInfo(this, "81", "",
                            getDisplayCode(arr[2]), "03");
                } else if ("1".equals(arr[3].substring(0, 1))
                        || "1".equals(arr[3].substring(1, 2))) {
                    goMain("04", "");
                } else if ("1".equals(arr[4].substring(0, 1))
                            || "1".equals(arr[4].substring(1, 2))) {
                    goMain("05", "");
                } else {
                    AppLogger.logError(TAG, "Invalid QUALIFICATION :" + codes);
                    LtcUtils.finishApp(this);
                }
            } else {
                // 3) 자격 2개 이상: 사용자 유형 선택
                showUserTypeSelect();
            }
        }
    }

    private boolean isValidPassword(String password) {
        return LtcUtils.isNotEmpty(password) && LtcUtils.isSixDigitNumber(password);
    }

    public String getDisplayCode(String providerCode) {
        if ("1".equals(providerCode.substring(0, 1))) {
            return "";
        }
        return "";
    }

    /**
     * Agency lookup for type 03. The reply goes through handleAgencyResponse, and a network error
     * shows a timeout toast kept in dialog.
     */
    public void requestAgencyInfo(Context context, String bizCode, String seqNum,
                                  String benefitCode, String consumerType) {
        NetworkClient network = new NetworkClient(context);
        network.sendRequestWithType(bizCode, seqNum, benefitCode, consumerType, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "AgencyInfo response : " + dataResp);
                handleAgencyResponse(headerResp, dataResp);
            }
            @Override
            public void onError(String message) {
                dialog = popupFactory.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + message);
            }
        });
    }

    /**
     * Contractor lookup for type 02. It follows the same pattern, but the reply goes through
     * handleContractorResponse.
     */
    public void requestContractorInfo(Context context, String bizCode, String seqNum, String benefitCode, String consumerType) {
        NetworkClient network = new NetworkClient(context);
        network.sendRequestWithType(bizCode, seqNum, benefitCode, consumerType, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "AgencyInfo response : " + dataResp);
                handleContractorResponse(headerResp, dataResp);
            }

            @Override
            public void onError(String message) {
                dialog = popupFactory.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + message);
            }
        });
    }

    /**
     * Sends the login payload, logging only "****" in place of the data. The raw reply is
     * converted to JSON through EndpointUrls and parsed into LoginResp before handleLoginResponse
     * decides the outcome.
     */
    private void requestLogin(Context context, String bizCode, String reqData) {
        AppLogger.logDebug(TAG, "--------------- requestLogin() ---------------");
        AppLogger.logDebug(TAG, "" + bizCode);
        AppLogger.logDebug(TAG, "----- data : " + (reqData != null ? "****" : null));

        NetworkClient network = new NetworkClient(context);
        network.sendRequest(bizCode, reqData, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp headerResp, String dataResp) {
                AppLogger.logDebug(TAG, "----- headerResp : " + headerResp);
                AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
                AppLogger.logDebug(TAG, "Login response : " + dataResp);
                GsonParser gson = new GsonParser();
                String jsonRes = EndpointUrls.toJsonResponse(6, dataResp);
                LoginResp loginResp = gson.fromJson(jsonRes, LoginResp.class);
                handleLoginResponse(headerResp, loginResp, dataResp);
            }
            @Override
            public void onError(String message) {
                dialog = popupFactory.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + message);
            }
        });
    }


    /**
     * Result "00" means success. compareWithDevice returning 1 shows the update dialog and stops;
     * any other value goes on to the agency list. A failed result shows the server's message with
     * its code.
     */
    private void handleAgencyResponse(HeaderResp headerResp, String dataResp) {
        if ("00".equals(headerResp.mResult)) {
            int nVersionCheck = LtcUtils.compareWithDevice(this, headerResp.mIsAppUpgrade);
            if (nVersionCheck == 1) {
                dialog = popupFactory.showUpdateDialog(nVersionCheck, null);
            } else {
                handleAgencyInfo(headerResp, dataResp);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            dialog = popupFactory.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    /**
     * Same checks as handleAgencyResponse, leading to the contractor list.
     */
    public void handleContractorResponse(HeaderResp headerResp, String result) {
        if ("00".equals(headerResp.mResult)) {
            int nVersionCheck = LtcUtils.compareWithDevice(this, headerResp.mIsAppUpgrade);
            if (nVersionCheck == 1) {
                dialog = popupFactory.showUpdateDialog(nVersionCheck, null);
            } else {
                handleContractorInfo(headerResp, result);
            }
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            dialog = popupFactory.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    /**
     * Clears the field before looking at the result. Success goes through the same update check as
     * the other replies. The other results lead to the login-fail popup or the server's error
     * message.
     */
    private void handleLoginResponse(HeaderResp headerResp, LoginResp loginResp, String dataResp) {
        AppLogger.logDebug(TAG, "--------------- responseLogin() ---------------");
        AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
        passwordView.setText("");
        if ("00".equals(headerResp.mResult)) {
            int nVersionCheck = LtcUtils.compareWithDevice(this, headerResp.mIsAppUpgrade);
            AppLogger.logDebug(TAG, "----- upgradeMode : " + nVersionCheck);
            if (nVersionCheck == 1) {
                dialog = popupFactory.showUpdateDialog(nVersionCheck, null);
            } else {
                handleLoginResult(headerResp, loginResp, dataResp);
            }
        } else if ("".equalsIgnoreCase(headerResp.mResult)) {
            // The server's fail count is parsed as an integer, and the popup only shows when it is
            // above zero. Its confirm opens SMS authentication once the count reaches 5.
            String failCnt = loginResp.mLoginFailCnt;
            if (!failCnt.isEmpty() && Integer.valueOf(failCnt) > 0) {
                showLoginFailPopup(R.string.popup_msg_login_fail, loginResp.mLoginFailCnt);
            }
        } else if ("".equalsIgnoreCase(headerResp.mResult)) {
            // The forced-change flag is stored before the popup, so onCreate shows the same popup
            // on later launches.
            PrefsHelper.getInstance(this, "ltc_spref").putBoolean(
                    "should_be_changed_pw", true);
            showLoginFailPopup(R.string.popup_msg_login_fail, "5");
        } else {
            AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult);
            dialog = popupFactory.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
        }
    }

    /**
     * Agency records are separated by '|' and fields by '^'. Two or more records open a picker.
     * One non-empty record goes straight to type 03 with "^0" appended. An empty reply is only
     * logged and the user stays on this screen.
     */
    private void handleAgencyInfo(HeaderResp headerResp, String dataResp) {
        if ("81".equals(headerResp.mBizCode)) {
            String[] agencyInfoList = dataResp.split("\\|");

            if (agencyInfoList.length >= 2) {
                showAgencySelect(agencyInfoList);
            } else if (agencyInfoList.length == 1 && LtcUtils.isNotEmpty(agencyInfoList[0])) {
                String data = agencyInfoList[0] + "^0";
                goMain("03", data);
            } else {
                AppLogger.logError(TAG, "No agency info");
            }
        }
    }

    /**
     * Only replies for bizCode 06 are handled. Extra terms to accept take priority over a
     * suspended qualification, and only when neither applies does processLogin run.
     */
    private void handleLoginResult(HeaderResp headerResp , LoginResp loginResp, String dataResp) {
        AppLogger.logDebug(TAG, "--------------- resultLogin() ---------------");
        AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);

        if ("06".equals(headerResp.mBizCode)) {
            if ("".equals(loginResp.mAddTerms)) {
                showTermsAdditionPopup();
            } else if ("".equals(loginResp.mQualificationStatus)) {
                showPopupMessage(R.string.popup_msg_qualification_suspension);
            } else {
                processLogin(loginResp.mQualification);
            }
            AppLogger.logError(TAG, "loginResp.mQualification : " + loginResp.mQualification.toString());
        } else {
            AppLogger.logError(TAG, "Invalid Biz Resp Code : " + headerResp.mBizCode);
        }
    }

    /**
     * Confirm opens TermsAgreementActivity with add_terms set; this screen stays in the back stack
     * behind it.
     */
    private void showTermsAdditionPopup() {
        String title = getString(R.string.popup_title);
        String message = getString(R.string.popup_msg_terms_addition);
        String button = getString(R.string.popup_btn_text_confirm);

        dialog = new CommonDialog(this, title, message, button, new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // 약관 추가 동의
                Intent intent = new Intent(LoginActivity.this, TermsAgreementActivity.class);
                intent.putExtra("add_terms", true);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Built once in initViews and shown later by onBackPressed. Confirm restores connectivity,
     * using the app's verified state, before the app finishes.
     */
    private void setFinishPopup() {
        AppLogger.logDebug(TAG, "--------------- setFinishPopup() ---------------");

        String title = getString(R.string.popup_title);
        String message = getString(R.string.popup_finish_app);
        String negativeButton = getString(R.string.popup_btn_text_cancel);
        String positiveButton = getString(R.string.popup_btn_text_confirm);

        finishDialog = new CommonDialog(this, title, message, negativeButton, positiveButton, new CommonDialog.CommonChoiceListener() {
            @Override
            public void onNegative() {
                finishDialog.dismiss();
            }

            @Override
            public void onPositive() {
                finishDialog.dismiss();
                LtcUtils.restoreConnectivity(LoginActivity.this, app.isVerified(), false);
                LtcUtils.finishApp(LoginActivity.this);
            }
        });
    }

    private void showPwGuidePopup() {
        String title = getString(R.string.popup_title);
        String message = getString(R.string.pw_guide_text);
        String button = getString(R.string.common_confirm_btn);

        messageDialog2 = new CommonDialog(this, title, message, button, new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                messageDialog2.dismiss();
            }
        });
        messageDialog2.show();
    }

    /**
     * Postpone moves on to the main screen with GPS still off. Confirm opens the system location
     * settings with request code 100, which onActivityResult checks.
     */
    private void showLocationPopup(final String userType, final String data) {
        String title = getString(R.string.popup_title);
        String message = getString(R.string.popup_msg_need_location_setting);
        String negativeButton = getString(R.string.popup_btn_text_postpone);
        String positiveButton = getString(R.string.popup_btn_text_confirm);

        dialog = new CommonDialog(this, title, message, negativeButton, positiveButton, new CommonDialog.CommonChoiceListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
                moveMain(userType, data);
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                LoginActivity.this.startActivityForResult(intent, 100);
            }
        });
        dialog.show();
    }

    /**
     * failCount fills the message's format placeholder. The value "3" just dismisses the popup;
     * "5" or more also opens SMS authentication.
     */
    private void showLoginFailPopup(int messageId, final String failCount) {
        String title = getString(R.string.popup_title);
        String message = getString(messageId);
        String button = getString(R.string.popup_btn_text_confirm);

        messageDialog2 = new CommonDialog(this, title, String.format(message, failCount), button, new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                messageDialog2.dismiss();
                if (Integer.valueOf(failCount) >= Integer.valueOf("5"))
                    openSmsAuth();
            }
        });


        messageDialog2.show();
    }

    /**
     * Builds the keypad, attaches a single listener and opens the keypad right away with the
     * small-screen layout applied.
     */
    private void setupKeypad() {
        initKeypad();
        if (keypad == null) {
            return;
        }

        if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
            keypad.nFilterClose(View.GONE);
            setKeypadVisible(false);
        }
        keypad.setFieldName("");
        keypad.setOnClickListener(new NFilterOnClickListener() {
            @Override
            public void onNFilterClick(NFilterTO to) {
                long focusField = to.getFocus();
                // One focus value ends input: the keypad closes and doLogin runs, just as when the
                // login button is pressed. Every other event goes to onKeypadInput.
                if (focusField == -5743565934200411539L) {
                    if (keypad.isNFilterViewVisibility() == View.VISIBLE) {
                        keypad.nFilterClose(View.GONE);
                        setKeypadVisible(false);
                        doLogin();
                    }
                } else {
                    onKeypadInput(to);
                }
            }
        });
        keypad.onViewNFilter(-2515736638855147762L);
        setKeypadVisible(true);
    }

    /**
     * Which popup appears depends on the current password value. One branch offers test mode:
     * cancel stores 11 and confirm stores 10, and both then require a restart. The other branch
     * confirms a reset, clears the password and opens SMS authentication.
     */
    private void showPwResetPopup() {
        AppLogger.logDebug(TAG, "--------------- setPwResetPopup() ---------------");
        if ("".equals(password)) {
            String title = getString(R.string.popup_title);
            String message = "운영테스트모드를 사용 하시겠습니까?";
            String negativeButton = getString(R.string.popup_btn_text_cancel);
            String positiveButton = getString(R.string.popup_btn_text_confirm);

            messageDialog2 = new CommonDialog(this, title, message, negativeButton, positiveButton, new CommonDialog.CommonChoiceListener() {
                @Override
                public void onNegative() {
                    showRestartPopup(getString(R.string.settings_test_mode_unset));
                    PrefsHelper.getInstance(LoginActivity.this, "ltc_spref").putInt(
                            "test_mode", 11);
                    messageDialog2.dismiss();
                }

                @Override
                public void onPositive() {
                    showRestartPopup(getString(R.string.settings_test_mode_set));
                    PrefsHelper.getInstance(LoginActivity.this, "ltc_spref").putInt(
                            "test_mode", 10);
                    AppLogger.logError(TAG, "----- SP_KEY_TEST_MODE : " +
                            PrefsHelper.getInstance(LoginActivity.this, "ltc_spref").getInt("test_mode"));
                    messageDialog2.dismiss();
                }
            });
            messageDialog2.show();
        } else {
            String title = getString(R.string.popup_title);
            String message = getString(R.string.popup_msg_reset_pw);
            String negativeButton = getString(R.string.popup_btn_text_cancel);
            String positiveButton = getString(R.string.popup_btn_text_confirm);

            messageDialog2 = new CommonDialog(this, title, message, negativeButton, positiveButton, new CommonDialog.CommonChoiceListener() {
                @Override
                public void onNegative() {
                    messageDialog2.dismiss();
                }

                @Override
                public void onPositive() {
                    messageDialog2.dismiss();
                    passwordView.setText("");
                    password = "";
                    openSmsAuth();
                }
            });
            messageDialog2.show();
        }
    }

    /**
     * Acts only on small screens. Showing the keypad makes the dummy image visible as extra space
     * and scrolls by scrollOffset dp. The scroll is posted so it runs after layout has counted the
     * image's height. Hiding scrolls back to the top and removes the image.
     */
    private void setKeypadVisible(boolean visible) {
        if (smallScreen) {
            if (visible) {
                dummyImage.setVisibility(View.VISIBLE);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, LtcUtils.dpToPx(LoginActivity.this, scrollOffset));
                    }
                });
            } else {
                scrollView.scrollTo(0, 0);
                dummyImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each agency record needs at least three '^' fields; its third field becomes the list label.
     * One short record aborts the whole picker, with only a log entry.
     */
    private void showAgencySelect(final String[] agencyInfoList) {
        SelectDialog.SelectListener selectListener;
        ArrayList<String> itemList = new ArrayList<>();

        String nameComposite = "";
        String[] nameList;
        for (int i = 0; i < agencyInfoList.length; i++) {
            nameComposite = agencyInfoList[i];
            nameList = nameComposite.split("\\^");
            if (nameList.length < 3) {
                AppLogger.logError(TAG, "Invalid agency info : " + nameComposite);
                return;
            }
            itemList.add(nameList[2]);
        }

        String title = getString(R.string.popup_title_select_agency);
        String message = getString(R.string.popup_msg_select_one_in_agency);

        selectListener = new SelectDialog.SelectListener() {
            @Override
            public void onItemSelected(Integer which) {
                // List positions match agencyInfoList indexes because labels were added in order.
                // The chosen record gets "^0" appended, as in the single-agency path.
                if (which >= 0) {
                    listDialog.dismiss();
                    String data = agencyInfoList[which] + "^0";
                    goMain("03", data);
                }
            }

            @Override
            public void onCancel() {
                listDialog.dismiss();
            }
        };

        listDialog = new SelectDialog(this, title, Html.fromHtml(message), itemList, selectListener);
        listDialog.show();

        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_agency_selection));
    }

    /**
     * Each contractor record needs at least five '^' fields and a fourth field of at least four
     * characters. The label is the trimmed fifth field followed by the first four characters of
     * the fourth. One short record aborts the picker.
     */
    private void showContractorSelect(final String[] contractorInfoList) {
        SelectDialog.SelectListener selectListener;
        ArrayList<String> itemList = new ArrayList<>();

        String nameComposite = "";
        String[] nameList;
        String centerNumber = "";

        for(int i=0; i<contractorInfoList.length; i++){
            nameComposite = contractorInfoList[i];
            nameList = nameComposite.split("\\^");
            if(nameList.length < 5){
                AppLogger.logError(TAG, "Invalid contractor info : " + nameComposite);
                return;
            }
            centerNumber = nameList[3].substring(0,4);
            String centerName = nameList[4];
            centerName = centerName.trim();
            itemList.add(centerName + " (" + centerNumber + "");
        }

        String title = getString(R.string.popup_title_select_contractor);

        selectListener = new SelectDialog.SelectListener() {
            @Override
            public void onItemSelected(Integer which) {
                if (which >= 0) {
                    listDialog.dismiss();
                    // The whole selected record is passed on unchanged as the type 02 data.
                    goMain("02", contractorInfoList[which]);
                }
            }

            @Override
            public void onCancel() {
                listDialog.dismiss();
            }
        };

        listDialog = new SelectDialog(this, title, null, itemList, selectListener);
        listDialog.show();

        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_contractor_selection));
    }

    /**
     * Types 01 and 04 with no push payload and GPS off ask for location settings first; all other
     * cases move on at once. The target is saved in the pending fields in both branches, so
     * onActivityResult can resume after the settings screen.
     */
    public void goMain(final String userType, final String data) {
        AppLogger.logDebug(TAG, "--------------- goMain() ---------------");
        AppLogger.logDebug(TAG, "----- userType : " + userType);
        AppLogger.logDebug(TAG, "----- data : " + data);

        if (("01".equals(userType) || "04".equals(userType))
                && !LtcUtils.isNotEmpty(pushDataStr) && !GpsHelper.isGpsEnabled(this)) {
            AppLogger.logDebug(TAG, "----- 설정 Popup 으로 이동");
            pendingMove = true;
            pendingUserType = userType;
            pendingData = data;
            showLocationPopup(userType, data);
        } else {
            AppLogger.logDebug(TAG, "~~~~~ moveMain 으로 이동");
            pendingMove = true;
            pendingUserType = userType;
            pendingData = data;
            moveMain(userType, data);
        }
    }


    /**
     * Same record split as handleAgencyInfo, but a single record is passed on unchanged without
     * the "^0" suffix.
     */
    public void handleContractorInfo(HeaderResp headerResp, String dataResp) {
        if ("86".equals(headerResp.mBizCode)) {
            String[] contractorInfoList = dataResp.split("\\|");
            if (contractorInfoList.length >= 2) {
                showContractorSelect(contractorInfoList);
            } else if (contractorInfoList.length == 1 && LtcUtils.isNotEmpty(contractorInfoList[0])) {
                goMain("02", contractorInfoList[0]);
            } else {
                AppLogger.logError(TAG, "No contractor info");
            }
        }
    }

    /**
     * Option 0 is only logged: processLogin goes to type 01 directly whenever it is held, so this
     * dialog never opens with that type available. A choice the user does not hold does nothing,
     * and the dialog is dismissed in every case.
     */
    public void showUserTypeSelect() {
        UserTypeDialog.UserTypeListener typeListener = new UserTypeDialog.UserTypeListener() {
            @Override
            public void onUserTypeSelected(int selectedUserType) {
                String[] codes = app.splitCodes();
                if (selectedUserType == 0) {
                    AppLogger.logError(TAG, "Can not select the Nursing Staff Main");
                } else if (selectedUserType == 1 &&
                        ("1".equals(codes[1].substring(0, 1))
                                || "1".equals(codes[1].substring(1, 2)))) {
                    requestContractorInfo(LoginActivity.this, "86", "",
                            getDisplayCode(codes[1]), "02");
                } else if (selectedUserType == 2 &&
                        ("1".equals(codes[2].substring(0, 1))
                                || "1".equals(codes[2].substring(1, 2)))) {
                    requestAgencyInfo(LoginActivity.this, "81", "",
                            getDisplayCode(codes[2]), "03");
                } else if (selectedUserType == 3 &&
                        ("1".equals(codes[3].substring(0, 1))
                                || "1".equals(codes[3].substring(1, 2)))) {
                    goMain("04", "");
                } else if (selectedUserType == 4 &&
                        ("1".equals(codes[4].substring(0, 1))
                                || "1".equals(codes[4].substring(1, 2)))) {
                    goMain("05", "");
                }
                userTypeDialog.dismiss();
            }
        };

        userTypeDialog = new UserTypeDialog(this, typeListener);
        userTypeDialog.show();

        TtsManager.getInstance(this).speak(getString(R.string.tts_popup_user_selection));
    }

    /**
     * Continues to the main screen only for the location request, a RESULT_CANCELED result, GPS
     * now on and a saved target. Otherwise the user stays on the login screen. super is not
     * called.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 &&
                resultCode == Activity.RESULT_CANCELED &&
                GpsHelper.isGpsEnabled(this) && pendingMove &&
                LtcUtils.isNotEmpty(pendingUserType)) {
            moveMain(pendingUserType, pendingData);
        }
    }

    /**
     * Back first closes an open keypad; otherwise it asks whether to leave the app.
     */
    @Override
    public void onBackPressed() {
        if (keypad != null && keypad.isNFilterViewVisibility() == View.VISIBLE) {
            keypad.nFilterClose(View.GONE);
            setKeypadVisible(false);
        } else {
            finishDialog.show();
        }
    }

    /**
     * A new intent drops any saved goMain target and replaces the push payload. Unlike onCreate,
     * type "10" is handled too, opening popup mode 1, while "11" opens mode 2.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.logDebug(TAG, "onNewIntent()");

        pendingMove = false;

        pushDataStr = intent.getStringExtra("push_data");
        if (LtcUtils.isNotEmpty(pushDataStr)) {
            GsonParser gson = new GsonParser();
            PushData pushData = gson.fromJson(pushDataStr, PushData.class);
            if ("11".equals(pushData.mType)) {
                PushMgr pushMgr = new PushMgr(this, pushDataStr);
                pushMgr.goPushPopup(2);
            } else if ("10".equals(pushData.mType)) {
                PushMgr pushMgr = new PushMgr(this, pushDataStr);
                pushMgr.goPushPopup(1);
            }
        }
    }

    /**
     * Used for missing or suspended qualifications; its confirm ends the app instead of returning
     * to login.
     */
    public void showPopupMessage(int resId) {
        String title = getString(R.string.popup_title);
        String message = getString(resId);
        String button = getString(R.string.common_confirm_btn);

        messageDialog2 = new CommonDialog(this, title, message, button, new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                messageDialog2.dismiss();
                LtcUtils.finishApp(LoginActivity.this);
            }
        });
        messageDialog2.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dismisses any dialog still showing so no window outlives the activity. The timer is
     * cancelled so its onFinish cannot write to the destroyed view.
     */
    @Override
    protected void onDestroy() {
        if(userTypeDialog != null && userTypeDialog.isShowing()) {
            userTypeDialog.dismiss();
        }

        if(messageDialog2 != null && messageDialog2.isShowing()) {
            messageDialog2.dismiss();
        }

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        if(listDialog != null && listDialog.isShowing()){
            listDialog.dismiss();
        }

        releaseKeypad();

        if (passwordTimer != null) {
            passwordTimer.cancel();
        }

        super.onDestroy();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
