/*
 * Logs a user in by phone number and routes them by the qualification code the server returns.
 * onCreate shows a phone-number dialog when the master-user feature flag is on; entering a number
 * stores it and sends a request with biz code "98" through NetworkClient. The callback leads to
 * responseMasterUserLogin, then resultMasterUserLogin, then processMasterUserLogin. That last step
 * normalises the code into five two-character slots and stores it, with a count of active slots,
 * on the application object. It then goes to the main screen, requests contractor or agency
 * details, opens a type-selection popup, shows a no-qualification message or closes the app;
 * goMain may first ask for location and records what onActivityResult needs to resume.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import app.config.AppConfig;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import kr.or.valsatec.longtermcare.network.gson.LoginResp;

import app.network.EndpointUrls;
import app.network.NetworkClient;

import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.MasterUserDialog;
import app.popup.PopupManager;

import app.util.AppLogger;
import app.util.GpsHelper;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.ServiceTypeCode;

public class MasterUserActivity extends LoginActivity
{
    private static final String TAG = MasterUserActivity.class.getSimpleName();

    /**
     * Application object cast in onCreate; processMasterUserLogin writes the normalised codes and
     * the active-slot count into it, so it must be set before any login response is handled.
     */
    private LtcApplication  mApplication;

    /**
     * Holds whichever popup was shown last: the timeout toast, update dialog, error message or
     * location popup. The location popup's listeners dismiss it through this field.
     */
    private AutoLogoutDialog mPopupDialog; // 공통 Popup Dialog
    private PopupManager mPopupBuilder;

    /**
     * Created once by showMasterUserDialog and reused afterwards; moveMain dismisses it if it is
     * still on screen.
     */
    private MasterUserDialog mDialog;

    /**
     * Set together with mUserType and mUserData by goMain; onActivityResult moves to MainActivity
     * only when this flag is set and a user type was recorded.
     */
    private boolean mIsMovingToMainActivity;
    private String mUserType;
    private String mUserData;

    private String mPushDataStr;


    /**
     * Builds the login request body as caret-separated fields: a preference value (empty when
     * missing), then the stored FCM token, each followed by '^'. A field that became the text
     * "null" is replaced by one space, so a missing token turns "A^null^" into "A^ ^".
     */
    private String getReqData() {

        AppLogger.logDebug(TAG, "--------------- getReqData() ---------------");

        StringBuilder sbBizData = new StringBuilder();

        //----- Master User 의 전화번호
        String masterUserPhoneNumber = PrefsHelper.getInstance(this, "ltc_spref").getString("");
        AppLogger.logDebug(TAG, "" + masterUserPhoneNumber);

        // Null and empty both become "", so a missing value never reaches the builder as the text
        // "null".
        if(masterUserPhoneNumber == null || masterUserPhoneNumber.equals("")) {

            masterUserPhoneNumber = "";
        }
        AppLogger.logDebug(TAG, "" + masterUserPhoneNumber);

        AppLogger.logDebug(TAG, "----- token : " + PrefsHelper.getInstance(this, "ltc_spref").getString("fcm_token"));
        sbBizData.append(masterUserPhoneNumber); //전화번호
        sbBizData.append("^");
        sbBizData.append(PrefsHelper.getInstance(this, "ltc_spref").getString("fcm_token")); //fcm push token


        sbBizData.append("^");
        // The regex matches "null" only when it fills a whole field: it must start the string or
        // follow a caret, and must be followed by a caret; $1 puts that leading caret back.
        AppLogger.logDebug(TAG, "" + sbBizData.toString().replaceAll("(^|\\^)null(?=\\^)", "$1 "));
        return sbBizData.toString().replaceAll("(^|\\^)null(?=\\^)", "$1 ");
    }


    /** <pre>
     * 로그인 자격 정보 분석
     *
     * 첫번째 자격이 있으면 바로 Main 으로 이동
     * if count == 0 -> Popup (자격없음)
     *    count == 1 -> 해당 자격의 화면으로 이동
     *    count >= 2 -> 자격 선택 화면
     * </pre> */
    private void processMasterUserLogin(String qualification)
    {
        // Working copy that the test-mode, padding and replacement steps below rewrite.
        String qualificationStr = qualification;

        AppLogger.logDebug(TAG, "--------------- processMasterUserLogin() ---------------");
        AppLogger.logDebug(TAG, "----- qualification 1 : " + qualificationStr);
        AppLogger.logDebug(TAG, "QUALIFICATION : " + qualificationStr);
        AppLogger.logError("LTC_NETWORK", "QUALIFICATION :" + qualificationStr);

        if(AppConfig.testMode) {
            AppLogger.logDebug(TAG, "~~~~~ 1");
            qualificationStr = ServiceTypeCode.isTestMode(MasterUserActivity.this) ? "" : "";

            AppLogger.logDebug(TAG, "----- Test qualification 2 : " + qualificationStr);
            AppLogger.logDebug(TAG, "Test QUALIFICATION : " + qualificationStr);
        }

        // An 8-character code is treated as missing its last slot, so "10000010" becomes
        // "1000001000".
        if(qualificationStr.length()==8) { // 8자리인 경우 두자리 추가
            qualificationStr = qualificationStr + "00";
        }

        // After padding, only a 10-character code that is not all zeros goes on; anything else,
        // such as a 9-character code, shows the no-qualification popup and stops.
        if("0000000000".equals(qualificationStr) || qualificationStr.length() != 10)
        {
            AppLogger.logDebug(TAG, "~~~~~ 2");
            AppLogger.logError(TAG, "Invalid QUALIFICATION :" + qualificationStr);
            showPopupMessage(R.string.popup_msg_no_qualification);
            return;
        }

        // test mode 일 경우에는 2가 없으면 자격없음 처리
        if(ServiceTypeCode.isTestMode(getApplicationContext()) && !qualificationStr.contains("2"))
        {
            AppLogger.logDebug(TAG, "~~~~~ 3");
            AppLogger.logError(TAG, "Invalid QUALIFICATION :" + qualificationStr);
            showPopupMessage(R.string.popup_msg_no_qualification);
            return;
        }

        // 자격이 있고 test mode 일 경우에는 2를 1로 변경
        if(ServiceTypeCode.isTestMode(getApplicationContext()) && qualificationStr.contains("2"))
        {
            AppLogger.logDebug(TAG, "~~~~~ 4");
            // replace changes every '2', so "2000200000" becomes "1000100000".
            qualificationStr = qualificationStr.replace("2","1");
        }

        AppLogger.logDebug(TAG, "----- qualification 3 : " + qualificationStr);

        String correctQualification = "";

        // Walks the five two-character slots and turns each "11" into "10", leaving others as they
        // are; for example "1101001100" becomes "1001001000".
        for(int index = 0; index < 5; index++) {
            String subStr = qualificationStr.substring(index * 2,(index * 2) + 2);
            subStr = "11".equals(subStr) ? "10" : subStr;
            correctQualification += subStr;
        }
        AppLogger.logError(TAG, "Correct QUALIFICATION :" + correctQualification);
        AppLogger.logError("LTC_NETWORK", "Correct QUALIFICATION :" + correctQualification);
        AppLogger.logDebug(TAG, "----- qualification 4 : " + correctQualification);

        mApplication.setCodes(correctQualification);
        // The counting and routing below read entries 0 to 3 and the first two characters of each,
        // so they rely on splitCodes returning at least four entries of at least two characters.
        String[] qualificationArr = mApplication.splitCodes();
        AppLogger.logDebug(TAG, "----- mApplication : " + mApplication);

        int cnt = 0;

        // An entry counts as active when either of its first two characters is '1', so "10", "01"
        // and "11" count and "00" does not; the total is stored with setCount.
        for(int i = 0; i < qualificationArr.length; i++)
        {
            AppLogger.logDebug(TAG, "----- qualificationArr[" + i + "] : " + qualificationArr[i]);

            if("1".equals(qualificationArr[i].substring(0,1)) ||
                                    "1".equals(qualificationArr[i].substring(1,2)))
            {
                AppLogger.logDebug(TAG, "----- qualificationArr[" + i + "] substring(0, 1) : " + qualificationArr[i].substring(0,1));
                AppLogger.logDebug(TAG, "----- qualificationArr[" + i + "] substring(1, 2) : " + qualificationArr[i].substring(1,2));

                AppLogger.logDebug(TAG, "----- cnt 1 : " + cnt);
                cnt++;
                AppLogger.logDebug(TAG, "----- cnt 2 : " + cnt);
            }
        }

        mApplication.setCount(cnt);
        AppLogger.logDebug(TAG, "----- qualification 5 : " + correctQualification);

        // Order matters: an active first entry goes straight to main as user type "01" whatever
        // the count, and only otherwise do the count checks run. For a count of 1 the entries are
        // checked in order 1, 2, 3, giving user types "02", "03" and "04".
        if("1".equals(qualificationArr[0].substring(0, 1)) ||
                "1".equals(qualificationArr[0].substring(1, 2)))
        {
            AppLogger.logDebug(TAG, "~~~~~ 5");

            goMain("01", "");
        }
        else if(cnt == 0)
        {
            AppLogger.logError(TAG, "Invalid QUALIFICATION :" + correctQualification);
            showPopupMessage(R.string.popup_msg_no_qualification);
        }
        else if(cnt == 1 && ("1".equals(qualificationArr[1].substring(0, 1)) ||
                "1".equals(qualificationArr[1].substring(1, 2))))
        {
            // Single active second entry: its display code goes with biz code "86" to
            // requestContractorInfo, with user type "02".
            String qualCode = getDisplayCode(qualificationArr[1]);
            requestContractorInfo(this, "86", "", qualCode, "02");
        }
        else if(cnt == 1 && ("1".equals(qualificationArr[2].substring(0, 1)) ||
                "1".equals(qualificationArr[2].substring(1, 2))))
        {
            // Single active third entry: same pattern with requestAgencyInfo, biz code "81" and
            // user type "03".
            String qualCode = getDisplayCode(qualificationArr[2]);
            requestAgencyInfo(this, "81", "", qualCode, "03");
        }
        else if(cnt == 1 && ("1".equals(qualificationArr[3].substring(0, 1)) ||
                "1".equals(qualificationArr[3].substring(1, 2))))
        {
            // Single active fourth entry goes to main as user type "04", which like "01" may
            // trigger the location prompt in goMain.
            goMain("04", "");
        }
        else if(2 <= cnt)
        {
            //----- 복수 자격 선택 Popup
            showUserTypeSelect();
        }
        else
        {
            // Reached when exactly one entry is active but it is none of the first four, for
            // example only the fifth; the app is closed instead of showing a message.
            AppLogger.logError(TAG, "Invalid QUALIFICATION :" + correctQualification);

            LtcUtils.finishApp(this);
        }
    }


    /** <pre>
     * Master User 로그인 요청
     * </pre>*/
    private void requestMasterUserLogin(Context context, String bizCode, String data) {
        AppLogger.logDebug(TAG, "--------------- requestMasterUserLogin() ---------------");
        AppLogger.logDebug(TAG, "" + bizCode);
        AppLogger.logDebug(TAG, "----- data : " + data);

        // A new client per request. On success the raw response goes to responseMasterUserLogin;
        // on error a network-timeout toast is shown and nothing reopens the phone dialog.
        NetworkClient client = new NetworkClient(context);
        client.sendRequest(bizCode, data, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp header, String dataResp) {

                AppLogger.logDebug(TAG, "Login response : " + dataResp);
                AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
                responseMasterUserLogin(header, dataResp);
            }

            @Override
            public void onError(String errorMsg) {

                mPopupDialog = mPopupBuilder.showToast(getString(R.string.popup_msg_network_timeout));
                AppLogger.logError(TAG, "errorMsg : " + errorMsg);
            }
        });
    }

    /** <pre>
     * 로그인 응답 처리
     * </pre> */
    private void responseMasterUserLogin(HeaderResp headerResp, String dataResp) {
        AppLogger.logDebug(TAG, "--------------- responseMasterUserLogin() ---------------");
        AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
        String jsonString = EndpointUrls.toJsonResponse(6, dataResp);
        com.google.gson.Gson parser = new com.google.gson.Gson();
        LoginResp loginResp = parser.fromJson(jsonString, LoginResp.class);

        // Header result "00" means success; any other result reopens the phone dialog and shows
        // the server's error message over it.
        if ("00".equals(headerResp.mResult)) {
            //----- Check Upgrade
            int resultUpgrade = LtcUtils.compareWithDevice(this, headerResp.mIsAppUpgrade);
            AppLogger.logDebug(TAG, "----- upgradeMode : " + resultUpgrade);

            // Only an upgrade result of 1 stops login with the update dialog; any other value
            // continues to resultMasterUserLogin.
            if (resultUpgrade == 1) {
                //----- show Popup
                mPopupDialog = mPopupBuilder.showUpdateDialog(resultUpgrade, null);
            }
            else {
                resultMasterUserLogin(headerResp, dataResp);

            }
        } else { //실패 Case.
            showMasterUserDialog();
            mPopupDialog = mPopupBuilder.showMessage(headerResp.mErrorMsg);
        }
    }

    /** <pre>
     * 로그인 결과 처리
     * </pre>*/
    private void resultMasterUserLogin(HeaderResp headerResp, String dataResp) {
        AppLogger.logDebug(TAG, "--------------- resultMasterUserLogin() ---------------");
        AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
        // The body is parsed again with the same toJsonResponse call and LoginResp type; its
        // qualification string drives the routing.
        String jsonString = EndpointUrls.toJsonResponse(6, dataResp);
        com.google.gson.Gson parser = new com.google.gson.Gson();
        LoginResp loginResp = parser.fromJson(jsonString, LoginResp.class);

        // Only biz code "06" is processed; any other code is just logged, leaving the user on this
        // screen with no message.
        if ("06".equals(headerResp.mBizCode))
        {
            processMasterUserLogin(loginResp.mQualification); // 사용자구분
            AppLogger.logError(TAG, "loginResp.mQualification : " + loginResp.mQualification.toString());
        }
        else // 실패
        {
            AppLogger.logError(TAG, "Invalid Biz Resp Code : " + headerResp.mBizCode);
        }
    }


    private void showMasterUserDialog() {
        AppLogger.logDebug(TAG, "----- FEATURE_MASTER_USER : " + AppConfig.featureMasterUser);

            // 최초 인스턴스가 생성되면, 이후부터는 새로 생성하지 않습니다.
        if (mDialog == null) {
            // 인스턴스가 생성되지 않았다면(즉, 첫 번째 호출 시) 새로 생성하고 화면에 표시합니다.
            mDialog = new MasterUserDialog(MasterUserActivity.this, new MasterUserDialog.PhoneListener() {
                @Override
                public void onPhoneEntered(String phoneNumber) {
                    // Dismissed before the request so it is off screen while the response is
                    // awaited; a failed result reopens it through showMasterUserDialog.
                    mDialog.dismiss();
                    Toast toast = Toast.makeText(MasterUserActivity.this,
                            "MasterUser 모드", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // 입력받은 전화번호를 저장한 뒤 로그인 요청
                    PrefsHelper.getInstance(MasterUserActivity.this, "ltc_spref").putString("master_user_phone_number", phoneNumber); //전화번호
                    requestMasterUserLogin(MasterUserActivity.this, "98", getReqData());
                }

                @Override
                public void onCancel() {
                    // Cancelling opens NoLoginActivity without finishing this activity, so this
                    // screen stays beneath it.
                    mDialog.dismiss();

                    Intent intent = new Intent(MasterUserActivity.this,NoLoginActivity.class);
                    startActivity(intent);
                }
            });

            mDialog.show();
        } else {
            // 이미 인스턴스가 생성되어 있다면, 그 인스턴스를 다시 화면에 표시합니다.
            mDialog.show();
        }
    }

    /**
     * Final step of every route to the main screen: sends user type, user data and the push data
     * field as the extras "user_type", "user_data" and "push_data". This activity is not finished
     * here.
     */
    private void moveMain(String userType, String data)
    {
        AppLogger.logDebug(TAG, "--------------- moveMain() ---------------");
        AppLogger.logDebug(TAG, "----- userType : " + userType);
        AppLogger.logDebug(TAG, "----- data : " + data);
        AppLogger.logDebug(TAG, "----- mPushDataStr : " + mPushDataStr);

        if (mDialog != null && mDialog.isShowing()) {
            // 이미 인스턴스가 생성되어 있고, 다이얼로그가 화면에 표시된 상태라면 종료시킵니다.
            mDialog.dismiss();
        }

        Intent intent = new Intent(MasterUserActivity.this, MainActivity.class);  //로그인 후 MainActivity 로 이동한다.
        intent.putExtra("user_type",userType);   //사용자구분
        intent.putExtra("user_data",data);       //사용자 데이터
        intent.putExtra("push_data",mPushDataStr); //Push Data
        startActivity(intent);
    }

    /**
     * Postponing continues straight to moveMain with the same arguments; confirming opens the
     * system location settings with request code 100, which onActivityResult checks.
     */
    private void showLocationPopup(String userType, String data) {
        // 위치정보 설정 화면으로 이동시키기위한 Popup
        mPopupDialog = new CommonDialog(MasterUserActivity.this
                , getString(R.string.popup_title)
                , getString(R.string.popup_msg_need_location_setting)
                , getString(R.string.popup_btn_text_postpone)
                , getString(R.string.popup_btn_text_confirm)
                , new CommonDialog.CommonChoiceListener() {
            @Override
            public void onNegative() {

                mPopupDialog.dismiss();
                moveMain(userType, data);
            }
            @Override
            public void onPositive() {

                mPopupDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 100);
            }
        });

        mPopupDialog.show();
    }


    /**
     * Types "01" and "04" with no push data check GPS first; when it is off, the target is
     * recorded and the location popup shown instead of moving. Every other case records the same
     * state and moves to main at once, e.g. goMain("02", x) goes straight to moveMain.
     */
    @Override
    public void goMain(String userType, String data) {

        AppLogger.logDebug(TAG, "--------------- goMain() ---------------");
        AppLogger.logDebug(TAG, "----- userType : " + userType);
        AppLogger.logDebug(TAG, "----- data : " + data);

        if(("01".equals(userType) || "04".equals(userType)) && !LtcUtils.isNotEmpty(mPushDataStr))
        {
            boolean serviceEnabled = GpsHelper.isGpsEnabled(this);

            if(!serviceEnabled)
            {
                AppLogger.logDebug(TAG, "----- 설정 Popup 으로 이동");
                // Recorded before the popup appears so onActivityResult can finish the move after
                // the settings screen.
                mIsMovingToMainActivity = true;
                mUserType = userType;
                mUserData = data;

                showLocationPopup(userType, data);
                return;
            }
        }

        //----- Main 으로 이동
        AppLogger.logDebug(TAG, "~~~~~ moveMain 으로 이동");
        mIsMovingToMainActivity = true;
        mUserType = userType;
        mUserData = data;

        moveMain(userType, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // back from the location settings that showLocationPopup opened: go on to main as goMain would have
        if (requestCode == 100 && resultCode == RESULT_CANCELED &&
                GpsHelper.isGpsEnabled(this) && mIsMovingToMainActivity && LtcUtils.isNotEmpty(mUserType)) {
            // If location is still off, or the result is not RESULT_CANCELED, nothing happens and
            // the user stays on this screen.
            moveMain(mUserType, mUserData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the flag is in place while LoginActivity's onCreate runs.
        skipCreate = Boolean.TRUE;

        super.onCreate(savedInstanceState);

        AppLogger.logDebug(TAG, " Main ---------------MasterUserActivity  --------------- : onCreate()");

        setContentView(R.layout.activity_masteruser);

        // Must happen before any login response is processed, since processMasterUserLogin writes
        // into mApplication.
        mApplication = (LtcApplication) getApplicationContext();
        mApplication.setCurrentContext(this);

        mPopupBuilder = new PopupManager(this);

        // Without the feature flag no dialog is shown and this screen sends no login request of
        // its own.
        if(AppConfig.featureMasterUser) {

            showMasterUserDialog();
        }
    }
}
