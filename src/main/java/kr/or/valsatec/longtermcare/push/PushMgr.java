/*
 * Turns one incoming push into a notification and, where the app state allows, a screen. A push
 * arrives either as ready JSON or as a title plus a "^"-separated field string, which makePushData
 * maps to the same JSON; both paths end in mPushDataStr and the parsed mPushData. processPush then
 * checks the stored registration id and push setting, posts a notification grouped by type,
 * vibrates, and either schedules a beacon launch or calls dispatchPushLanding. dispatchPushLanding
 * picks IntroActivity, MainActivity or PopupActivity from the push type, the user code and the
 * current activity.
 */
package kr.or.valsatec.longtermcare.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;

import json.GsonParser;

import app.network.EndpointUrls;

import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.beacon.BeaconUtil;
import kr.or.valsatec.longtermcare.security.droidx.DroidXServiceActivity;
import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;
import kr.or.valsatec.longtermcare.ui.activity.PopupActivity;
import kr.or.valsatec.longtermcare.ui.activity.PushHubActivity;
import kr.or.valsatec.longtermcare.ui.activity.SignCommonActivity;
import kr.or.valsatec.longtermcare.ui.activity.IxviRaActivity;

import app.util.DateUtil;
import app.util.AppLogger;
import app.util.PrefsHelper;
import app.util.LtcUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMgr {
    private static final String TAG = PushMgr.class.getSimpleName();

    /**
     * Number of fields read from the split string; split must yield more than this, that is the 13
     * fields at indexes 0 to 12 plus the trailing "&" sentinel.
     */
    private static final int PUSH_DATA_CNT = 13;

    private Context mContext;

    private LtcApplication mApplication;

    /**
     * JSON of the push; empty when makePushData rejected the input, which processPush checks
     * before mPushData is used.
     */
    private String mPushDataStr;
    private PushData mPushData;

    private FLKPushMessage mFLKPushMessage;
    private String mMessage;
    private String mAdditionalData;

    /**
     * Set to true only by getType for codes 1 to 5, so it stays false for pushes built from ready
     * JSON; processPush reads it to apply the push setting.
     */
    private boolean mIsSvcPushMessage;

    /**
     * The application context must be an LtcApplication, or the cast throws ClassCastException.
     */
    private PushMgr(Context context) {
        mContext = context;

        mApplication = (LtcApplication) context.getApplicationContext();
    }

    /**
     * The string is expected to be JSON with the same keys makePushData writes, since both
     * constructors parse it into PushData the same way.
     */
    public PushMgr(Context context, String pushData) {
        this(context);

        mPushDataStr = pushData;
        mPushData = new GsonParser().fromJson(mPushDataStr, PushData.class);
    }

    public PushMgr(Context context, String message, String additionalData, FLKPushMessage flkPushMessage) {
        this(context);

        mFLKPushMessage = flkPushMessage;
        mMessage = message;
        // The appended "^&" keeps trailing empty fields from being dropped by split
        mAdditionalData = additionalData + "^&";

        // makePushData reads mMessage and mAdditionalData, so both must be set before this call.
        mPushDataStr = makePushData();
        mPushData = new GsonParser().fromJson(mPushDataStr, PushData.class);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-activity context; the push
     * JSON is passed along as an extra.
     */
    private void goIntro() {
        Intent intent = new Intent(mContext, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("push_data", mPushDataStr);
        mContext.startActivity(intent);
    }

    private boolean doNotGoPushDetailOnSomeActivity() {
        return (mApplication.getContext() instanceof IntroActivity ||
                mApplication.getContext() instanceof DroidXServiceActivity);
    }

    private void goMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push_data", mPushDataStr);
        mContext.startActivity(intent);
    }

    /**
     * Builds the push data JSON from the "^"-separated additional data.
     * Returns an empty string if the data or its type is invalid.
     */
    private String makePushData() {
        AppLogger.logDebug(TAG, "Push Data : " + mAdditionalData);

        // Example: a string of 13 fields becomes "...^&" and splits into 14 parts, passing the
        // length check; a string of only 12 fields gives 13 parts and is rejected.
        String[] arr = mAdditionalData.split("\\^");

        if (arr.length <= PUSH_DATA_CNT) {
            AppLogger.logError(TAG, "Invalid push data");
            return "";
        }

        String title = mMessage;
        String typeSrc = arr[0];
        String msg = arr[1];
        String landingUrl = arr[2];
        String contractorEncryptId = arr[3];
        String contractorNumber = arr[4];
        String contractorSeqNum = arr[5];
        String contractorBirthday = arr[6];
        String agencyEncryptId = arr[7];
        String agencyCode = arr[8];
        String agencyName = arr[9];
        String nursingStaffSvcStartTime = arr[10];
        String dispatchingSeqNm = arr[11];
        String beaconId = arr[12];

        // A non-numeric first field counts as code 0, which has no type. Codes 2 and 4 both yield
        // type "03" and receiver "02".
        int typeCode = parseRawType(typeSrc);
        // getType also sets mIsSvcPushMessage as a side effect, so it must run before processPush
        // reads that flag.
        String type = getType(typeCode);
        String receiver = getReceiver(typeCode);

        if (type.isEmpty() || receiver.isEmpty()) {
            AppLogger.logDebug(TAG, "Invalid type or receiver.");
            return "";
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Msg", msg);
            jsonObject.put("Type", type);
            jsonObject.put("Title", title);
            jsonObject.put("LandingUrl", landingUrl);
            jsonObject.put("ContractorEncNumber", contractorEncryptId);
            jsonObject.put("ContractorNumber", contractorNumber);
            jsonObject.put("ContractorSeqNum", contractorSeqNum);
            jsonObject.put("ContractorBirthday", contractorBirthday);
            jsonObject.put("AgencyEncCode", agencyEncryptId);
            jsonObject.put("AgencyCode", agencyCode);
            jsonObject.put("AgencyName", agencyName);
            jsonObject.put("NursingStaffSvcStartTime", nursingStaffSvcStartTime);
            jsonObject.put("Receiver", receiver);
            jsonObject.put("BeaconId", beaconId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parts from index 13 on, including the sentinel, are not copied into the JSON.
        return jsonObject.toString();
    }

    /**
     * The raw push type as a number. A missing or non-numeric type counts as 0, which has no type.
     */
    public static int parseRawType(String type) {
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Maps the raw code to the two-digit type string; codes 6 to 8 give non-service types, and
     * anything outside 1 to 8 gives an empty string that makePushData rejects.
     */
    private String getType(int typeCode) {
        String type;

        switch (typeCode) {
            case 1:
                type = "01";
                mIsSvcPushMessage = true;
                break;

            case 2:
                type = "03";
                mIsSvcPushMessage = true;
                break;

            case 3:
                type = "02";
                mIsSvcPushMessage = true;
                break;

            case 4:
                type = "03";
                mIsSvcPushMessage = true;
                break;

            case 5:
                type = "04";
                mIsSvcPushMessage = true;
                break;

            case 6:
                type = "10";
                break;

            case 7:
                type = "11";
                break;

            case 8:
                type = "20";
                break;

            default:
                type = "";
                break;
        }

        return type;
    }

    /**
     * Receiver codes follow the same cases as getType; type "04" gets receiver "03", the value
     * processPushDetail compares with the user code for that type.
     */
    private String getReceiver(int typeCode) {
        String receiver;

        switch (typeCode) {
            case 1:
            case 3:
                receiver = "01";
                break;

            case 2:
            case 4:
                receiver = "02";
                break;

            case 5:
                receiver = "03";
                break;

            case 6:
            case 7:
            case 8:
                receiver = "10";
                break;

            default:
                receiver = "";
                break;
        }

        return receiver;
    }

    /**
     * Routes a parsed push to a screen by type. Types 10, 11 and 20 are blocked only while
     * IntroActivity or DroidXServiceActivity is current, and type 10 on the main screen uses popup
     * 2. Types 03 and 04 show only on the main screen: a user whose code matches the type's
     * receiver code gets MainActivity on a tap or popup 2 otherwise, and other users get popup 3.
     * Types 01, 02 and any other value are only logged.
     */
    private void processPushDetail(PushData pushData, boolean fromNoti) {
        if ("10".equals(pushData.mType)) {
            if (mApplication.isMainActivity()) {
                goPushPopup(2);
            } else {
                if (doNotGoPushDetailOnSomeActivity()) {
                    AppLogger.logError(TAG, "This push should not be displayed.");
                } else {
                    goPushPopup(1);
                }
            }
        } else if ("11".equals(pushData.mType)) {
            if (doNotGoPushDetailOnSomeActivity()) {
                AppLogger.logError(TAG, "This push should not be displayed.");
            } else {
                goPushPopup(2);
            }
        } else if ("03".equals(pushData.mType)) {
            if (mApplication.isMainActivity()) {
                if ("02".equals(mApplication.getUserCode())) {
                    if (fromNoti) {
                        goMain();
                    } else {
                        goPushPopup(2);
                    }
                } else {
                    goPushPopup(3);
                }
            } else {
                AppLogger.logError(TAG, "This push should not be displayed.");
            }
        } else if ("04".equals(pushData.mType)) {
            if (mApplication.isMainActivity()) {
                if ("03".equals(mApplication.getUserCode())) {
                    if (fromNoti) {
                        goMain();
                    } else {
                        goPushPopup(2);
                    }
                } else {
                    goPushPopup(3);
                }
            } else {
                AppLogger.logError(TAG, "This push should not be displayed.");
            }
        } else if ("20".equals(pushData.mType)) {
            if (doNotGoPushDetailOnSomeActivity()) {
                AppLogger.logError(TAG, "This push should not be displayed.");
            } else {
                goPushPopup(1);
            }
        } else {
            AppLogger.logError(TAG, "Invalid push type. This push should be ignored.");
        }
    }

    // Notification id shared by each group of push types
    private int getStackGroup() {
        // Types outside these lists give 0. The group becomes the notification id, so a new
        // notification of the same group replaces the one shown before.
        int ret = 0;

        if ("01".equals(mPushData.mType) || "02".equals(mPushData.mType)
                || "03".equals(mPushData.mType)) {
            ret = 1;
        } else if ("04".equals(mPushData.mType)) {
            ret = 2;
        } else if ("10".equals(mPushData.mType)
                || "11".equals(mPushData.mType)
                || "20".equals(mPushData.mType)) {
            ret = 3;
        }

        return ret;
    }

    private PendingIntent setPendingIntent(String pushType) {
        Intent intent = new Intent();

        // Only these five types get PushHubActivity as target and the push_data extra; for other
        // types no target class is set here.
        if ("03".equals(pushType) || "04".equals(pushType)
                || "10".equals(pushType) || "11".equals(pushType)
                || "20".equals(pushType)) {
            intent.setClass(mContext, PushHubActivity.class);
            intent.putExtra("push_data", mPushDataStr);
        }

        intent.putExtra("flk_push_data", new GsonParser().toJson(mFLKPushMessage, FLKPushMessage.class));

        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT >= 31) {
            // The type doubles as the request code, e.g. "03" gives 3 and "20" gives 20; with
            // FLAG_UPDATE_CURRENT a newer push of the same type overwrites the extras of the
            // earlier PendingIntent.
            pendingIntent = PendingIntent.getActivity(mContext, Integer.valueOf(pushType),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(mContext, Integer.valueOf(pushType),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Starts the FLK push agent against the carrier push address, then logs the stored
     * registration id and saves the current FCM token under "fcm_token".
     */
    public static void setPush(Context context, boolean isDebuggable) {
        FLKPushAgentSender.sendToStart(context, EndpointUrls.getCarrierIpForPush(context), isDebuggable);

        AppLogger.logDebug("FLK_PUSH", "sendToStart");
        AppLogger.logDebug("FLK_PUSH", "RID : " + PrefsHelper.getInstance(context, "ltc_spref").getString("flk_reg_id"));

        // getToken may return null while no token has been generated yet.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();

        PrefsHelper.getInstance(context, "ltc_spref").putString("fcm_token", fcmToken);

        AppLogger.logDebug("FLK_PUSH", "FireBase Token : " + fcmToken);
    }

    /**
     * Needs both a non-empty push JSON and a stored FLK registration id; if either is empty the
     * push is dropped before any notification.
     */
    public void processPush() {
        String rid = PrefsHelper.getInstance(mContext, "ltc_spref").getString("flk_reg_id");

        if (mPushDataStr.isEmpty() || rid.isEmpty()) {
            AppLogger.logError(TAG, "Invalid push or no push RID.");
            return;
        }

        int pushSetting = PrefsHelper.getInstance(mContext, "ltc_spref").getInt("push_setting");
        // A push_setting of 1 drops service pushes (raw codes 1 to 5) only; types 10, 11 and 20
        // still show.
        if (mIsSvcPushMessage && pushSetting == 1) {
            AppLogger.logError(TAG, "This is service push and push setting is off.\nThis push should be ignored.");
            return;
        }

        new PushNoti(mContext, mPushData, setPendingIntent(mPushData.mType)).setNotification(getStackGroup());

        LtcUtils.vibrate(mContext);

        // A type 01 push with a beacon id and a start time schedules a beacon launch instead of a
        // landing; the time is parsed as 12 digits of year, month, day, hour and minute. Every
        // other push, including type 01 without those fields, goes to dispatchPushLanding, where
        // type 01 is only logged.
        if ("01".equals(mPushData.mType) && LtcUtils.isNotEmpty(mPushData.mBeaconId)
                && LtcUtils.isNotEmpty(mPushData.mNursingStaffSvcStartTime)) {
            BeaconUtil beaconUtil = new BeaconUtil(mContext);

            beaconUtil.cancelBeaconLaunchingApp();
            beaconUtil.setBeaconLaunchingApp(DateUtil.parseDate("yyyyMMddHHmm", mPushData.mNursingStaffSvcStartTime), mPushData.mBeaconId);
        } else {
            dispatchPushLanding(false);
        }
    }

    public void dispatchPushLanding(boolean fromNoti) {
        // Parses mPushDataStr again rather than using mPushData; a null result ends the call.
        PushData pushData = new GsonParser().fromJson(mPushDataStr, PushData.class);
        if (pushData == null) return;

        if (fromNoti) {
            // Opened from the notification
            if (mApplication.isAppRunning()) {
                // A tap on the notification while the app runs goes straight to routing; otherwise
                // IntroActivity starts with the push JSON.
                processPushDetail(pushData, true);
            } else {
                goIntro();
            }
        } else {
            // Received without touching the notification; only handled while the app is running
            if (mApplication.isAppRunning()) {
                // A push received while the app is in the foreground is logged and not shown as a
                // screen; when the app is not running nothing happens here, leaving only the
                // notification.
                if (mApplication.isBackground()) {
                    processPushDetail(pushData, false);
                } else {
                    AppLogger.logError(TAG, "This push should not be displayed.");
                }
            }
        }
    }

    public void goPushPopup(int popupNum) {
        // While IxviRaActivity or SignCommonActivity is current, any requested popup type is
        // replaced by 1.
        if (mApplication.getContext() instanceof IxviRaActivity || mApplication.getContext() instanceof SignCommonActivity) {
            popupNum = 1;
        }

        Intent intent = new Intent(mContext, PopupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("push_data", mPushDataStr);
        intent.putExtra("push_popup_type", popupNum);
        mContext.startActivity(intent);
    }
}
