/*
 * Runs the startup sequence of the app's first screen. It checks permissions, optionally checks
 * the network and Wi-Fi, and launches DroidXServiceActivity. Once an intent with check_droidx
 * arrives, it plays a spoken intro, exchanges a server certificate and session key, checks the app
 * version, runs an app integrity check and jumps to the next screen. Each step starts the next
 * from its callback, so the order is fixed: checkPermission, checkNetwork, initWithIntent,
 * onNewIntent, ttsThread, requestE2eServerCert, startAppIronCheck, moveToNext. State is shared
 * through the "ltc_spref" preferences and the static EndpointConfig.prefix, which later requests
 * read.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import app.config.AppConfig;

import app.network.ApiPaths;
import app.network.CryptoHelper;
import app.network.EndpointConfig;
import app.network.EndpointUrls;
import app.network.NetworkClient;

import app.popup.AutoLogoutDialog;
import app.popup.CommonDialog;
import app.popup.PopupManager;
import app.popup.SelectDialog;

import app.util.AppIronTask;
import app.util.AppLogger;
import app.util.DeviceInfo;
import app.util.LtcUtils;
import app.util.PrefsHelper;
import app.util.TtsManager;
import app.util.UiUtilsKt;

import permission.PermissionChecker;

import calendar.LoadingDialog;

import com.ixvivia.appiron.android.AppIron;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import kr.or.valsatec.longtermcare.security.droidx.DroidXServiceActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each dialog it opens in a field so onDestroy can dismiss any that is still showing. It
 * also keeps the launch extras so moveToNext can forward them.
 */
public class IntroActivity extends BaseActivity {
    private static final String TAG = "IntroActivity";

    boolean ready = false;
    private LtcApplication ltcApplication;
    private LoadingDialog loadingDialog2;
    /**
     * Read from the launching intent in initWithIntent; moveToNext copies it to LoginActivity only
     * when it is non-empty.
     */
    private String beaconList;
    private String pushData;
    private CommonDialog permissionDialog;
    private SelectDialog ipSelectDialog;

    private PopupManager upgradeDialogManager;
    /**
     * Reused for two different popups: the update dialog from upgradeDialogManager and the Wi-Fi
     * popup from showWifiOffPopup. launchPermissionIntent dismisses and clears it.
     */
    private AutoLogoutDialog upgradeDialog;

    /**
     * Read from the "tts_setting" preference in onNewIntent before ttsThread starts; only the
     * value 0 makes the thread speak the intro and wait for it to end.
     */
    private int ttsSettingMode;

    public final int modeSelectFirst = 1;
    public final int modeSelectSecond = 2;

    private AppIron appIron = null;

    /**
     * Holds the raw JSON string last delivered to appIronHandler.
     */
    private String appIronResult = "";

    /**
     * Runs the TTS polling and sleeps off the UI thread. It checks readiness every 100 ms, up to
     * 50 times (about 5 s), and on success sets wait_cnt to 50 to leave the loop. If TTS never
     * becomes ready, the thread still moves on, so a missing speech engine does not stop startup.
     * A Thread may be started only once, so this field serves one pass through the sequence per
     * activity instance.
     */
    private Thread ttsThread = new Thread(new Runnable() {
        public void run() {
            AppLogger.logDebug(TAG, "-------------------- mTtsThread >> run() --------------------");
            int wait_cnt = 0;
            while (wait_cnt < 50) {
                try {
                    if (TtsManager.getInstance(IntroActivity.this).isReady()) {
                        AppLogger.logDebug(TAG, "----- AvailableTTS");
                        AppLogger.logDebug(TAG, "----- mTtsSettingMode : " + ttsSettingMode);

                        AppLogger.logDebug(TAG, "TTS is available.");
                        if (ttsSettingMode == 0) {
                            String message = getString(R.string.tts_intro);
                            TtsManager.getInstance(IntroActivity.this).speak(message);
                            Thread.sleep(100);
                        }
                        wait_cnt = 50;
                    } else {
                        AppLogger.logDebug(TAG, "----- Not AvailableTTS");
                        Thread.sleep(100);
                        wait_cnt++;
                        AppLogger.logDebug(TAG, "TTS available : " + wait_cnt);
                    }
                } catch (Exception e) {
                    // Any exception, including an interruption during sleep, ends the wait early
                    // and falls through to the next step.
                    e.printStackTrace();
                    break;
                }
            }

            // Wait until the intro announcement has finished speaking
            if (ttsSettingMode == 0) {
                // Bounded at 50 checks of 100 ms, so a speaking state that never clears delays
                // startup by about 5 s at most.
                int wait_cnt2 = 0;
                while (wait_cnt2 < 50) {
                    if (TtsManager.getInstance(IntroActivity.this).isSpeaking()) {
                        try {
                            Thread.sleep(100);
                            wait_cnt2++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        wait_cnt2 = 50;
                    }
                }
            }

            // The next steps show dialogs, so they are posted to the UI thread. With
            // featureModeSelectIp the user picks a server before the certificate request;
            // otherwise the current EndpointConfig.prefix is used.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.featureModeSelectIp) {
                        AppLogger.logDebug(TAG, "run - Features.FEATURE_MODE_SELECT_IP 1 : " + AppConfig.featureModeSelectIp);
                        selectLtcDomain();
                    } else {
                        AppLogger.logDebug(TAG, "run - Features.FEATURE_MODE_SELECT_IP 2 : " + AppConfig.featureModeSelectIp);
                        requestE2eServerCert();
                    }
                }
            });
        }
    });

    /**
     * Receives the result of AppIronTask. It is created without an explicit Looper, so it binds to
     * the looper of the thread that constructs the activity, which is the main thread. That lets
     * handleMessage show dialogs and start activities.
     */
    @SuppressLint("HandlerLeak")
    Handler appIronHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();//전달받은 번들을 꺼내옵니다.
            // The bundle value is a JSON object with an "appIronResult" field and, on failure, an
            // "appIronErrMsg" field.
            appIronResult = bundle.getString("appIronResult");

            try {
                JSONObject jsonObject = new JSONObject(appIronResult);

                String result = jsonObject.getString("appIronResult");

                AppLogger.logVerbose(TAG, "http appIronStr=" + appIronResult);
                // featureFakeAppIron forces success whatever the task reported. This local shadows
                // the field of the same name, so the field keeps the raw JSON.
                String appIronResult = AppConfig.featureFakeAppIron ? "success" : result;

                if ("success".equals(appIronResult)) {
                    //앱 정상 확인중 후 다음 동작
                    moveToNext();
                } else {
                    //앱 에러 팝업
                    String errMsg = jsonObject.getString("appIronErrMsg");
                    showErrorPopup(errMsg);
                }
            } catch (JSONException e) {
                // A malformed payload is only logged, so neither moveToNext nor the error popup
                // runs.
                AppLogger.logError(TAG, e.getLocalizedMessage());
            }
        }
    };

    /**
     * Confirming closes the dialog and ends the app through LtcUtils.finishApp, so a failed check
     * does not continue past this screen.
     */
    private void showErrorPopup(String errMsg) {
        confirmDialog = new CommonDialog(
                IntroActivity.this,
                getString(R.string.popup_title),
                errMsg,
                getString(R.string.popup_btn_text_confirm),
                new CommonDialog.CommonConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        LtcUtils.finishApp(IntroActivity.this);
                    }
                }
        );
        confirmDialog.show();
    }

    /**
     * Called last in initWithIntent. The rest of startup resumes only when an intent carrying
     * check_droidx reaches onNewIntent.
     */
    private void startDroidX() {
        AppLogger.logDebug("DROID_X", "Start Droid-X. >>>");

        Intent intent = new Intent(this, DroidXServiceActivity.class);
        startActivity(intent);
    }

    /**
     * With featureFakeAppIron the check is skipped, and moveToNext runs after a fixed 1500 ms
     * delay on a Handler of the calling thread. Otherwise AppIronTask runs and reports back
     * through appIronHandler.
     */
    private void startAppIronCheck() {
        if (AppConfig.featureFakeAppIron) {
            AppLogger.logDebug(TAG, "Fake AppIron");
            //앱 정상 확인중 후 다음 동작
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToNext();
                }
            }, 1500);
        } else {
            appIron = AppIron.getInstance(getApplicationContext());
            new AppIronTask(IntroActivity.this, appIronHandler).execute();
        }
    }

    /**
     * Sends "A^<version>^" with the saved session key to the magic-key path. It expects a reply of
     * at least three caret-separated parts: session key, server certificate and server app
     * version.
     */
    private void requestE2eServerCert() {
        Log.d(TAG, "-------------------- getE2EServerCert() --------------------");

        // All three values come from "ltc_spref" and may be empty on first launch; the request is
        // sent either way.
        String sessionKey = PrefsHelper.getInstance(this, "ltc_spref").getString("ltc_session_key");
        String serverCert = PrefsHelper.getInstance(this, "ltc_spref").getString("server_cert");
        String pubKey = PrefsHelper.getInstance(this, "ltc_spref").getString("client_session_key");
        Log.d(TAG, "----- sessionKey exists : " + LtcUtils.isNotEmpty(sessionKey));
        Log.d(TAG, "----- serverCert : " + serverCert);
        Log.d(TAG, "----- clientSessionKey exists : " + LtcUtils.isNotEmpty(pubKey));

        if (LtcUtils.isNotEmpty(sessionKey)
                && LtcUtils.isNotEmpty(serverCert)
                && LtcUtils.isNotEmpty(pubKey)) {
            AppLogger.logDebug(TAG, "There are already Server-Cert and Session-Key.");
        }

        String appVersion = DeviceInfo.getVersionNameNoDots(this);
        String data = "A" + "^" + appVersion + "^";
        Log.d(TAG, "----- data : " + data);

        NetworkClient networkClient = new NetworkClient(this);
        networkClient.requestServerCert(EndpointConfig.prefix + ApiPaths.magicKeyPath, sessionKey, data, new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp header, String bodyMessage) {
                if (LtcUtils.isNotEmpty(bodyMessage)) {
                    // String.split drops trailing empty strings, so "K^C^" gives two parts and
                    // takes the error path, while "K^C^V" gives parts[0]=K, parts[1]=C and
                    // parts[2]=V.
                    String[] parts = bodyMessage.split("\\^");
                    if (parts.length < 3) {
                        AppLogger.logError(TAG, "E2E_Server_Cert and SessionKey fail! : " + bodyMessage);
                        showConfirmPopup(R.string.popup_msg_err_e2e_token);
                        return;
                    }

                    // Store the new session key and server certificate when none is saved
                    // or the server returned a different session key
                    if (!LtcUtils.isNotEmpty(sessionKey)
                            || LtcUtils.isNotEmpty(parts[0]) && !parts[0].equals(sessionKey)) {
                        // A new key is stored only together with its certificate; an empty key or
                        // certificate ends with the token error instead of saving half a pair.
                        if (!LtcUtils.isNotEmpty(parts[0]) || !LtcUtils.isNotEmpty(parts[1])) {
                            showConfirmPopup(R.string.popup_msg_err_e2e_token);
                            return;
                        }

                        //세션키 저장
                        PrefsHelper.getInstance(IntroActivity.this, "ltc_spref").putString("ltc_session_key", parts[0]);
                        Log.d(TAG, "Session Key saved.");
                        //인증서
                        PrefsHelper.getInstance(IntroActivity.this, "ltc_spref").putString("server_cert", parts[1]);
                        Log.d(TAG, "E2E Server Cert : " + parts[1]);
                        // The client session key is derived from the new certificate and stored
                        // with it, so all three preferences are replaced as one set.
                        String clientSessionKey = new CryptoHelper(IntroActivity.this).createClientSessionKey(parts[1]);
                        PrefsHelper.getInstance(IntroActivity.this, "ltc_spref").putString("client_session_key", clientSessionKey);
                    }

                    AppLogger.logDebug(TAG, "App Version in Server : " + parts[2]);
                    // When compareWithDevice returns 0, or the server version is "0", the update
                    // dialog is skipped. Any other result is passed as the mode to
                    // showUpdateDialog, and the integrity check runs only after the user confirms.
                    final int upgradeMode = LtcUtils.compareWithDevice(IntroActivity.this, parts[2]);
                    AppLogger.logDebug(TAG, "upgradeMode : " + upgradeMode);
                    if (upgradeMode != 0 && !"0".equals(parts[2])) {
                        // Posted to the UI thread so the dialog is shown there whatever thread
                        // delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upgradeDialog = upgradeDialogManager.showUpdateDialog(upgradeMode, new PopupManager.PopupCallback() {
                                    @Override
                                    public void onConfirm() {
                                        startAppIronCheck();
                                    }
                                });
                            }
                        });
                    } else {
                        startAppIronCheck();
                    }
                } else {
                    // bodyMessage가 비어있는 경우
                    AppLogger.logError(TAG, "E2E Server Cert fail : " + bodyMessage);
                    showConfirmPopup(R.string.popup_msg_err_e2e_token);
                    return;
                }
            }

            @Override
            public void onError(String error) {
                AppLogger.logError(TAG, "onError : " + error);

                // Records the IP address and carrier with the crash reporter before logging the
                // error, then shows the timeout popup; startup does not continue from here.
                LtcApplication.crashlytics.setCustomKey("ip address", LtcApplication.ipAddress);
                LtcApplication.crashlytics.setCustomKey("carrier", DeviceInfo.getCarrier(getApplicationContext()));
                LtcApplication.crashlytics.log(error);
                LtcApplication.crashlytics.recordException(new Exception());

                showConfirmPopup(R.string.popup_msg_network_timeout);
            }
        });
    }

    /**
     * Builds the runtime permission list for the running API level. On API 30 it holds fine
     * location, call, camera and READ_PHONE_NUMBERS, which is 4 entries. On API 29,
     * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE replace READ_PHONE_NUMBERS, giving 5.
     */
    private String[] getRequiredPermissions() {
        String[] pList = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA
        };
        List<String> permissionsList = new ArrayList<>(Arrays.asList(pList));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionsList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionsList.add(Manifest.permission.BLUETOOTH_SCAN);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissionsList.add(Manifest.permission.QUERY_ALL_PACKAGES);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            permissionsList.add(Manifest.permission.READ_PHONE_NUMBERS);
        } else {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        AppLogger.logError(TAG, "isNotificationNotAllowed : "
                + PrefsHelper.getInstance(this, "ltc_spref").getBoolean("isNotificationNotAllowed"));
        // POST_NOTIFICATIONS is left out once onRequestPermissionsResult has recorded a denial, so
        // a refused notification permission does not keep hasDeniedPermission true and block
        // startup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PrefsHelper.getInstance(this, "ltc_spref").getBoolean("isNotificationNotAllowed")) {
                permissionsList.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        AppLogger.logDebug(TAG, String.format(Locale.KOREA, "SDK is %d", Build.VERSION.SDK_INT));

        for (String p : permissionsList) {
            AppLogger.logError(TAG, "require permission : " + p);
        }

        return permissionsList.toArray(new String[permissionsList.size()]);
    }

    /**
     * Creates the loading dialog that onNewIntent later shows, so this must run before the
     * check_droidx intent arrives.
     */
    private void initWithIntent(Intent intent) {
        AppLogger.logDebug(TAG, "-------------------- init() --------------------");

        loadingDialog2 = new LoadingDialog(this);

        // A null intent leaves both extras null, and moveToNext then forwards nothing.
        if (intent != null) {
            beaconList = intent.getStringExtra("beacon_list");
            pushData = intent.getStringExtra("push_data");
        }

        startDroidX();
    }

    //Wi-Fi ON 상태 처리
    private Unit onWifiCheckResult(Boolean isWifiOn, Intent intent) {
        if (isWifiOn && intent != null) {
            upgradeDialog = UiUtilsKt.showWifiOffPopup(this, () -> this.launchPermissionIntent(intent));
        } else if (isWifiOn && intent != null) {
            startActivity(intent);
            showConfirmPopup(R.string.net_error_turn_off_wifi);
        } else {
            if (DeviceInfo.disableWifi(this)) {
                AppLogger.logDebug(TAG, "----- disableWiFi : " + DeviceInfo.disableWifi(this));
                // When disableWifi reports success, waits 1500 ms on the calling thread before
                // isMobileConnected is checked.
                SystemClock.sleep(1500);
            }

            if (DeviceInfo.isMobileConnected(this)) {
                AppLogger.logDebug(TAG, "----- isAvailableDataNetwork : " + DeviceInfo.isMobileConnected(this));
                // Uses the activity's launch intent, not the settings intent passed in, so the
                // beacon and push extras are read from how the app was started.
                initWithIntent(getIntent());
            } else {
                showConfirmPopup(R.string.popup_msg_enable_mobile_data_network);
            }
        }
        return null;
    }

    /**
     * Runs after returning from the settings screen. If Wi-Fi is still on, it shows the error
     * popup and stops; otherwise startup continues, without the mobile data check done in
     * onWifiCheckResult.
     */
    private Unit onWifiSettingResult(Boolean isWifiOn, Intent intent) {
        if (isWifiOn && intent != null) {
            showConfirmPopup(R.string.net_error_turn_off_wifi);
        } else {
            initWithIntent(getIntent());
        }
        return null;
    }

    /**
     * Must run after upgradeDialog holds the Wi-Fi popup, because it dismisses and clears that
     * field. Request code 100 routes the return to onActivityResult.
     */
    private Unit launchPermissionIntent(Intent intent) {
        startActivityForResult(intent, 100);
        upgradeDialog.dismiss();
        upgradeDialog = null;
        return null;
    }

    /**
     * Picks the next screen from the "app_registered" preference. Registered users go to
     * MasterUserActivity when featureMasterUser is set, otherwise to LoginActivity with any beacon
     * and push extras. Unregistered users get a cleared master phone number and are sent to
     * SmsAuthActivity with pw_mode 0.
     */
    private void moveToNext() {
        Log.d(TAG, "-------------------- moveToNext() --------------------");

        Intent intent = new Intent();

        boolean isAppRegistered = PrefsHelper.getInstance(this, "ltc_spref").getBoolean("app_registered");
        if (isAppRegistered) {
            if (AppConfig.featureMasterUser) {
                AppLogger.logDebug(TAG, "----- FEATURE_MASTER_USER : " + AppConfig.featureMasterUser);
                intent = new Intent(this, MasterUserActivity.class);
                startActivity(intent);
                // Returns early because this screen is already started here; the shared
                // startActivity below would launch a second one.
                return;
            } else {
                // 기존 비콘, 푸시 정보를 LoginActivity로 전달
                AppLogger.logDebug(TAG, "----- mBeaconListData : " + beaconList);
                if (LtcUtils.isNotEmpty(beaconList)) {
                    intent.putExtra("beacon_list", beaconList);
                }

                AppLogger.logDebug(TAG, "----- mPushDataStr : " + pushData);
                if (LtcUtils.isNotEmpty(pushData)) {
                    intent.putExtra("push_data", pushData);
                }

                intent.setClass(this, LoginActivity.class);
            }
        } else {
            PrefsHelper.getInstance(this, "ltc_spref").putString("master_user_phone_number", "");

            intent.putExtra("pw_mode", 0);
            AppLogger.logDebug(TAG, "----- intent : " + intent.toString());

            intent.setClass(this, SmsAuthActivity.class);
        }

        startActivity(intent);
    }

    /**
     * Lets the user choose the server prefix before requestE2eServerCert; cancelling ends the app.
     */
    private void selectLtcDomain() {
        AppLogger.logDebug(TAG, "-------------------- selectLtcDomain() --------------------");

        ArrayList<String> selectItems = new ArrayList<String>();
        selectItems.add("CARRIER IP");
        selectItems.add("DEV IP");
        selectItems.add("LOCAL IP");

        ipSelectDialog = new SelectDialog(
                IntroActivity.this,
                getString(R.string.popup_title),
                Html.fromHtml("IP를 선택하세요."),
                selectItems,
                new SelectDialog.SelectListener() {
                    @Override
                    public void onCancel() {
                        //cancel 버튼 처리
                        ipSelectDialog.dismiss();
                        LtcUtils.finishApp(IntroActivity.this);
                    }

                    @Override
                    public void onItemSelected(Integer selectedNumber) {
                        ipSelectDialog.dismiss();
                        // A selectedNumber of 1 or 2 sets a fixed prefix; any other value,
                        // including 0, uses the carrier domain.
                        switch (selectedNumber) {
                            case 2:
                                EndpointConfig.prefix = "http://10.1.64.129:8002/nhisna";
                                break;
                            case 1:
                                EndpointConfig.prefix = "http://10.1.59.32:8002/nhisna";
                                break;
                            default:
                                EndpointConfig.prefix = EndpointUrls.getCarrierDomain(IntroActivity.this);
                                break;
                        }

                        AppLogger.logDebug(TAG, "IP Selection : " + selectedNumber);

                        // The certificate request concatenates EndpointConfig.prefix at call time,
                        // so it uses the prefix just set.
                        requestE2eServerCert();
                    }
                }
        );
        ipSelectDialog.show();
    }

    /**
     * With featureCheckNetwork off, the carrier lookup and the Wi-Fi handling are both skipped,
     * and EndpointConfig.prefix is not set here.
     */
    private void checkNetwork() {
        AppLogger.logDebug(TAG, "-------------------- NetworkCheck() --------------------");

        if (AppConfig.featureCheckNetwork) {
            String carrierIp = EndpointUrls.getCarrierDomain(getApplicationContext());
            // An empty carrier domain stops startup with a popup, because no server prefix can be
            // set.
            if (!LtcUtils.isNotEmpty(carrierIp)) {
                String msg = getString(R.string.net_error_no_carrier);

                AppLogger.logError(TAG, msg + " : " + carrierIp);
                showConfirmPopup(R.string.net_error_no_carrier);
            } else {
                // EndpointConfig.prefix is set before the Wi-Fi check. When featureModeSelectIp is on,
                // selectLtcDomain overwrites it later.
                EndpointConfig.prefix = carrierIp;
                AppLogger.logDebug(TAG, "----- carrierIp : " + carrierIp);

                //네트워크 연결 체크
                UiUtilsKt.checkWifiState(this, (isWifiOn, intent) -> this.onWifiCheckResult(isWifiOn, intent));
            }
        } else {
            initWithIntent(getIntent());
        }
    }

    /**
     * Opens the system permission request (request code 1) and the app's own error popup together.
     * The popup's confirm button checks the permissions again instead of waiting for
     * onRequestPermissionsResult.
     */
    public void checkPermission() {
        AppLogger.logDebug(TAG, "-------------------- checkPermistion() --------------------");

        if (new PermissionChecker(this).hasDeniedPermission(getRequiredPermissions())) {
            ActivityCompat.requestPermissions(
                    this,
                    getRequiredPermissions(),
                    1
            );

            showPermissionError(R.string.permision_error_no_carrier);
        } else {
            checkNetwork();
        }
    }

    /**
     * On confirm, a permission that is still denied ends the app after 1500 ms; if all are
     * granted, startup continues with checkNetwork.
     */
    public void showPermissionError(int msgId) {
        permissionDialog = new CommonDialog(
                IntroActivity.this,
                getString(R.string.popup_title),
                getString(msgId),
                getString(R.string.popup_btn_text_confirm),
                new CommonDialog.CommonConfirmListener() {
                    @Override
                    public void onConfirm() {
                        permissionDialog.dismiss();

                        if (new PermissionChecker(IntroActivity.this).hasDeniedPermission(getRequiredPermissions())) {
                            finishAppDelayed();
                        } else {
                            checkNetwork();
                        }
                    }
                }
        );
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logDebug(TAG, "onActivityResult() >>> requestCode: " + requestCode + " resultCode: " + resultCode);

        // Only request 100, from launchPermissionIntent, is handled here; every other request code
        // goes to the base class.
        if (requestCode == 100) {
            UiUtilsKt.checkWifiState(this, (isWifiOn, intent) -> this.onWifiSettingResult(isWifiOn, intent));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "-------------------- onCreate() --------------------");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        AppLogger.logDebug(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Start LTC App.");

        // Registers this activity as the application's current context before the startup chain
        // begins.
        ltcApplication = (LtcApplication) getApplicationContext();
        ltcApplication.setCurrentContext(this);

        //Version Upgrade
        upgradeDialogManager = new PopupManager(this);

        // Starts the chain; each later step is called from the previous step's callback.
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        AppLogger.logDebug(TAG, "--------------- onDestroy() ---------------");

        // Dismisses each dialog still showing before the window goes away.
        if (loadingDialog2 != null && loadingDialog2.isShowing()) loadingDialog2.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) permissionDialog.dismiss();
        if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
        if (ipSelectDialog != null && ipSelectDialog.isShowing()) ipSelectDialog.dismiss();
        if (upgradeDialog != null && upgradeDialog.isShowing()) upgradeDialog.dismiss();

        AppLogger.logInfo(TAG, "Finish LTC App. <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        super.onDestroy();
        // Closing this screen ends the whole process: finishAffinity finishes the task's
        // activities and System.exit(0) stops the VM.
        ActivityCompat.finishAffinity(this);
        System.runFinalization();
        System.exit(0);
    }

    //    다른 화면에 갔다가 어플 최상위로 왔을 때
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onNewIntent(Intent intent) {
        // Two extras drive this method. check_droidx resumes startup by starting TTS and ttsThread
        // under the loading dialog. finish_app stops the service, restores connectivity and
        // finishes, which leads to onDestroy ending the process.
        AppLogger.logDebug(TAG, "-------------------- onNewIntent() --------------------");
        AppLogger.logDebug(TAG, "----- intent : " + intent.toString());
        AppLogger.logDebug(TAG, "----- intent - do_app_protect : " + intent.getBooleanExtra("check_droidx", false));

        if (intent.getBooleanExtra("check_droidx", false)) {
            // Read before ttsThread starts so the thread sees the current mode.
            ttsSettingMode = PrefsHelper.getInstance(this, "ltc_spref").getInt("tts_setting");
            TtsManager.getInstance(getApplication()).init();

            ttsThread.start();
            // loadingDialog2 is created in initWithIntent, which must already have run.
            loadingDialog2.show();
        }

        if (intent.getBooleanExtra("finish_app", false)) {
            LtcUtils.stopDroidXService(this);

            LtcUtils.restoreConnectivity(IntroActivity.this, ltcApplication.isVerified(), ltcApplication.isLocked());

            finish();
        }
    }

    @Override
    protected void onPause() {
        AppLogger.logDebug(TAG, "--------------- onPause() ---------------");

        super.onPause();

        // The loading dialog is dismissed whenever the screen leaves the foreground; onNewIntent
        // shows it again only on the next check_droidx.
        if (loadingDialog2 != null && loadingDialog2.isShowing()) loadingDialog2.dismiss();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogger.logDebug(TAG, "onRequestPermissionsResult - requestCode: %d" + requestCode);

        // Only logs each result, except that a denied POST_NOTIFICATIONS sets
        // "isNotificationNotAllowed" so getRequiredPermissions stops asking for it. Whether
        // startup continues is decided by the popup from showPermissionError, not here.
        for (int i = 0; i < permissions.length; i++) {
            String message = "permission " + permissions[i];

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String msg = "error: request ";
                AppLogger.logError(TAG, msg + message + " not granted");

                if (permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS)) {
                    PrefsHelper.getInstance(this, "ltc_spref").putBoolean("isNotificationNotAllowed", true);
                }

            } else {
                String msg = "info: request ";
                AppLogger.logInfo(TAG, msg + message + " granted");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        AppLogger.logDebug(TAG, "--------------- onStop() ---------------");

        super.onStop();
    }

    // Back is ignored on the intro screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onUserLeaveHint() {
        AppLogger.logDebug(TAG, "--------------- onUserLeaveHint() ---------------");
        super.onUserLeaveHint();
    }


    /**
     * Used when the user confirms the permission popup while a permission is still denied; the app
     * ends 1500 ms later on a Handler of the calling thread.
     */
    private void finishAppDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.logDebug(TAG, "called finishApp.");
                LtcUtils.finishApp(IntroActivity.this);
            }
        }, 1500);
    }

}
