/*
 * Turns one parsed push into a tray notification and, when the app state allows it, an in-app
 * landing screen. The constructor maps the raw numeric Type to a two-character type code and a
 * receiver code, and records whether the push is a service push. It then serialises the result to
 * mPushDataStr, the JSON string that every launched intent carries as push_data. processPush
 * checks the stored push setting, posts a PushNoti, and then either schedules a beacon launch or
 * calls dispatchPushLanding. dispatchPushLanding chooses MainActivity, PopupActivity or
 * IntroActivity from whether the app is running, whether it is in the background, and which
 * activity is current.
 */
package kr.or.valsatec.longtermcare.push.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import app.network.EndpointUrls;

import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.beacon.BeaconUtil;
import kr.or.valsatec.longtermcare.push.FLKPushAgentSender;
import kr.or.valsatec.longtermcare.push.PushData;
import kr.or.valsatec.longtermcare.push.PushMgr;
import kr.or.valsatec.longtermcare.push.PushNoti;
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

import json.GsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMPushMgr {

    private static final String TAG = "FCMPushMgr";

    private static final int PUSH_DATA_CNT = 13;

    private LtcApplication mApplication;
    private Context mContext;
    /**
     * Holds the JSON form of the mapped push, or "" when the type or receiver is empty. goMain,
     * goPushPopup, goIntro and the tray PendingIntent all pass this string on.
     */
    private String mPushDataStr;
    private PushData mPushData;
    /**
     * Set to true by getType only for raw types 1 to 5. processPush reads it to apply the push-off
     * setting.
     */
    private boolean mIsSvcPushMessage = false;

    /**
     * The cast throws ClassCastException unless the application object is an LtcApplication.
     */
    private FCMPushMgr(Context applicationContext) {
        this.mContext = applicationContext;
        this.mApplication = (LtcApplication) applicationContext.getApplicationContext();
    }

    public FCMPushMgr(Context applicationContext, PushData pushData) {
        this(applicationContext);
        AppLogger.logDebug(TAG, "new FCMPushMgr : ." + this.mPushData);
        this.mPushData = pushData;
        // The receiver must be computed first, because the next line overwrites mType. Both calls
        // therefore parse the raw value. If the order were swapped, getReceiver would parse a
        // mapped code such as "03" instead of the raw type.
        this.mPushData.mReceiver = getReceiver(PushMgr.parseRawType(mPushData.mType));
        this.mPushData.mType = getType(PushMgr.parseRawType(mPushData.mType));
        AppLogger.logDebug(TAG, "new FCMPushMgr mPushDataStr  : ." + mPushDataStr);
        makeStrPushData(this.mPushData);
        AppLogger.logDebug(TAG, "new FCMPushMgr mPushDataStr  : ." + mPushDataStr);

    }

    /**
     * Maps a raw type to a type code. Raw 1 gives "01", raw 2 and raw 4 both give "03", raw 3
     * gives "02", raw 5 gives "04", and raw 6, 7 and 8 give "10", "11" and "20". Any other value
     * returns "" and leaves the service flag unchanged.
     */
    private String getType(int pushtype) {
        String typeName = "";
        switch (pushtype) {
            case 1:
                mIsSvcPushMessage = true;
                typeName = "01";
                break;
            case 2:
                mIsSvcPushMessage = true;
                typeName = "03";
                break;
            case 3:
                mIsSvcPushMessage = true;
                typeName = "02";
                break;
            case 4:
                mIsSvcPushMessage = true;
                typeName = "03";
                break;
            case 5:
                mIsSvcPushMessage = true;
                typeName = "04";
                break;
            case 6:
                typeName = "10";
                break;
            case 7:
                typeName = "11";
                break;
            case 8:
                typeName = "20";
                break;
        }

        return typeName;
    }

    /**
     * The default "10" is kept for raw 6 to 8. Raw 1 and 3 give "01", raw 2 and 4 give "02", raw 5
     * gives "03", and everything else gives "". getType also returns "" exactly for values outside
     * 1 to 8, so the type and receiver are either both empty or both set.
     */
    private String getReceiver(int pushtype) {
        String receiver = "10";
        switch (pushtype) {
            case 1:
                receiver = "01";
                break;
            case 2:
                receiver = "02";
                break;
            case 3:
                receiver = "01";
                break;
            case 4:
                receiver = "02";
                break;
            case 5:
                receiver = "03";
                break;
            case 6:
            case 7:
            case 8:
                break;
            default:
                receiver = "";
                break;
        }
        AppLogger.logDebug(TAG, "new FCMPushMgr getReceiver [pushId]: " + pushtype);
        AppLogger.logDebug(TAG, "new FCMPushMgr getReceiver [receiver]: " + receiver);
        return receiver;
    }

    private void makeStrPushData(PushData pushData) {
        // Both codes must be set before JSON is built. On Android, putting a null value removes
        // the key, so null PushData fields are simply left out of the string.
        if (!pushData.mType.isEmpty() && !pushData.mReceiver.isEmpty()) {
            JSONObject pushJSONObject = new JSONObject();
            try {
                pushJSONObject.put("ServerType", pushData.mServerType);
                pushJSONObject.put("PushId", pushData.mPushId);
                pushJSONObject.put("Title", pushData.mTitle);
                pushJSONObject.put("Msg", pushData.mMsg);
                pushJSONObject.put("Type", pushData.mType);
                pushJSONObject.put("LandingUrl", pushData.mLandingUrl);
                pushJSONObject.put("ContractorEncNumber", pushData.mContractorEncNumber);
                pushJSONObject.put("ContractorNumber", pushData.mContractorNumber);
                pushJSONObject.put("ContractorSeqNum", pushData.mContractorSeqNum);
                pushJSONObject.put("ContractorBirthday", pushData.mContractorBirthday);
                pushJSONObject.put("AgencyEncCode", pushData.mAgencyEncCode);
                pushJSONObject.put("AgencyCode", pushData.mAgencyCode);
                pushJSONObject.put("AgencyName", pushData.mAgencyName);
                pushJSONObject.put("NursingStaffSvcStartTime", pushData.mNursingStaffSvcStartTime);
                pushJSONObject.put("Receiver", pushData.mReceiver);
                pushJSONObject.put("BeaconId", pushData.mBeaconId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPushDataStr = pushJSONObject.toString();
        } else {
            AppLogger.logDebug(TAG, "Invalid type or receiver.");
            mPushDataStr = "";
        }
    }

    /**
     * Starts or stops the FLK push agent at the carrier push address according to val, then logs
     * the stored registration id and the Firebase token.
     */
    public static void setPush(Context context, boolean val) {
        FLKPushAgentSender.sendToStart(context, EndpointUrls.getCarrierIpForPush(context), val);
        AppLogger.logDebug("FLK_PUSH", "sendToStart");

        AppLogger.logDebug("FLK_PUSH", "RID : " + PrefsHelper.getInstance(context, "ltc_spref").getString("flk_reg_id"));

        AppLogger.logDebug("FLK_PUSH", "FireBase Token : " + FirebaseInstanceId.getInstance().getToken());
    }

    /**
     * True while the app's current context is the intro or DroidX screen. Detail popups are held
     * back there.
     */
    private boolean doNotGoPushDetailOnSomeActivity() {
        return mApplication.getContext() instanceof IntroActivity
                || mApplication.getContext() instanceof DroidXServiceActivity;
    }

    /**
     * Re-parses mPushDataStr, so the landing logic sees the mapped type and receiver codes. A
     * click with the app not running goes to the intro screen. A non-click push shows detail only
     * when the app is running in the background, and it is dropped when the app is in the
     * foreground or not running.
     */
    public void dispatchPushLanding(boolean isClick) {
        PushData pushData = new GsonParser().fromJson(mPushDataStr, PushData.class);
        if (isClick) {
            if (mApplication.isAppRunning()) {
                processPushDetail(pushData, true);
            } else {
                goIntro();
            }
        } else {
            if (mApplication.isAppRunning()) {
                if (mApplication.isBackground()) {
                    processPushDetail(pushData, false);
                } else {
                    AppLogger.logError(TAG, "This push should not be displayed.");
                }
            }
        }
    }

    /**
     * Chooses the landing by type code and current screen, where popup types 1, 2 and 3 go to
     * PopupActivity. For example, type "03" on MainActivity with user code "02" opens MainActivity
     * on a click and popup 2 otherwise, while any other user code gets popup 3. Types "01" and
     * "02" reach the final branch and get no landing.
     */
    private void processPushDetail(PushData pushData, boolean isClick) {
        if (TextUtils.equals("10", pushData.mType)) {
            if (mApplication.isMainActivity()) {
                goPushPopup(2);
            } else if (!doNotGoPushDetailOnSomeActivity()) {
                goPushPopup(1);
            } else {
                // 인트로, DroidxService에서는 팝업을 띄우지 않는다.
                AppLogger.logError(TAG, "This push should not be displayed.");
            }
        } else if (TextUtils.equals("11", pushData.mType)) {
            if (!doNotGoPushDetailOnSomeActivity()) {
                goPushPopup(2);
            } else {
                // 인트로, DroidxService에서는 팝업을 띄우지 않는다.
                AppLogger.logError(TAG, "This push should not be displayed.");
            }

        } else if (TextUtils.equals("03", pushData.mType)) {
            if (mApplication.isMainActivity()) {
                if (TextUtils.equals("02", mApplication.getUserCode())) {
                    if (isClick) {
                        goMain();
                    } else {
                        goPushPopup(2);
                    }
                } else {
                    goPushPopup(3);
                }
            } else {
                // 메인 이외에 액티비티에서는 팝업을 띄우지 않는다.
                AppLogger.logError(TAG, "This push should not be displayed.");
            }
        } else if (TextUtils.equals("04", pushData.mType)) {
            if (mApplication.isMainActivity()) {
                if (TextUtils.equals("03", mApplication.getUserCode())) {
                    if (isClick) {
                        goMain();
                    } else {
                        goPushPopup(2);
                    }
                } else {
                    goPushPopup(3);
                }
            } else {
                // 메인 이외에 액티비티에서는 팝업을 띄우지 않는다.
                AppLogger.logError(TAG, "This push should not be displayed.");
            }
        } else if (TextUtils.equals("20", pushData.mType)) {
            if (!doNotGoPushDetailOnSomeActivity()) {
                goPushPopup(1);
            } else {
                // 인트로, DroidxService에서는 팝업을 띄우지 않는다.
                AppLogger.logError(TAG, "This push should not be displayed.");
            }
        } else {
            AppLogger.logError(TAG, "Invalid push type. This push should be ignored.");
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes the activities
     * above it instead of stacking a new copy.
     */
    private void goMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("push_data", mPushDataStr);
        mContext.startActivity(intent);
    }

    /**
     * Popup type 1 is forced while IxviRaActivity or SignCommonActivity is current. NEW_TASK is
     * set because mContext may be the application context.
     */
    public void goPushPopup(int popupType) {
        if (mApplication.getContext() instanceof IxviRaActivity
                || mApplication.getContext() instanceof SignCommonActivity
        ) {
            popupType = 1;
        }

        Intent intent = new Intent(mContext, PopupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("push_data", mPushDataStr);
        intent.putExtra("push_popup_type", popupType);
        mContext.startActivity(intent);
    }

    private void goIntro() {
        Intent intent = new Intent(mContext, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("push_data", mPushDataStr);
        mContext.startActivity(intent);
    }

    private void checkSVCPush(String pushType) {
        if (TextUtils.equals("01", pushType)
                || TextUtils.equals("02", pushType)
                || TextUtils.equals("03", pushType)
                || TextUtils.equals("04", pushType)
        ) {
            mIsSvcPushMessage = true;
        } else {
            mIsSvcPushMessage = false;
        }
    }

    /**
     * This is the entry point after construction. Invalid pushes are dropped, and the others
     * become a notification, a vibration, and either a beacon schedule or a landing dispatch.
     */
    public void processPush() {
        AppLogger.logDebug(TAG, "processPush : ." + mPushData);
        AppLogger.logDebug(TAG, "processPush : ." + mPushData.mType);
        // For raw types 1 to 8 both codes are set. Other raw values leave both codes empty, so the
        // push is dropped here.
        if (mPushData != null && (LtcUtils.isNotEmpty(mPushData.mType) || LtcUtils.isNotEmpty(mPushData.mReceiver))) {
            int pushSetting = PrefsHelper.getInstance(mContext, "ltc_spref").getInt("push_setting");
            // A stored push_setting of 1 suppresses service pushes entirely, with no notification,
            // vibration or beacon scheduling. Other pushes still go through.
            if (mIsSvcPushMessage && pushSetting == 1) {
                AppLogger.logError(TAG, "This is service push and push setting is off.\nThis push should be ignored.");
            } else {
                PushNoti pushNoti = new PushNoti(mContext, mPushData, setPendingIntent(mPushData.mType));
                pushNoti.setNotification(getStackGroup());
                LtcUtils.vibrate(mContext);
                // Only raw type 1 maps to "01". When it carries both a beacon id and a start time,
                // it schedules a beacon launch in place of the landing dispatch.
                if (TextUtils.equals("01", mPushData.mType)
                        && LtcUtils.isNotEmpty(mPushData.mBeaconId)
                        && LtcUtils.isNotEmpty(mPushData.mNursingStaffSvcStartTime)
                ) {
                    BeaconUtil beaconUtil = new BeaconUtil(mContext);
                    // Cancelling first means the newest type-01 push replaces any earlier
                    // scheduled beacon launch.
                    beaconUtil.cancelBeaconLaunchingApp();
                    // The start time must match the pattern yyyy.MM.dd HH:mm, for example
                    // 2020.01.31 09:30.
                    beaconUtil.setBeaconLaunchingApp(
                            DateUtil.parseDate("yyyy.MM.dd HH:mm", mPushData.mNursingStaffSvcStartTime),
                            mPushData.mBeaconId
                    );
                } else {
                    // Called with isClick false, so it acts only while the app is running in the
                    // background.
                    dispatchPushLanding(false);
                }
            }
        } else {
            AppLogger.logDebug(TAG, "Invalid push or mType is null or empty.");
        }
    }

    /**
     * Only types 03, 04, 10, 11 and 20 get PushHubActivity and push_data. Other types get an
     * intent with no target class.
     */
    private PendingIntent setPendingIntent(String pushtype) {
        Intent intent = new Intent();
        if (TextUtils.equals("03", pushtype)
                || TextUtils.equals("04", pushtype)
                || TextUtils.equals("10", pushtype)
                || TextUtils.equals("11", pushtype)
                || TextUtils.equals("20", pushtype)) {

            intent.setClass(mContext, PushHubActivity.class);
            intent.putExtra("push_data", mPushDataStr);
        }
        // Stores the flk_push_data key with a null value on every intent, including the ones that
        // have no target class.
        intent.putExtra("flk_push_data", (String) null);

        // Android 12 (API 31) requires every PendingIntent to state whether it is mutable, so
        // FLAG_IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code is the numeric type, for example "03" gives 3. Because of
            // FLAG_UPDATE_CURRENT, a later push of the same type replaces the push_data extra in
            // the earlier notification's intent.
            return PendingIntent.getActivity(mContext, Integer.valueOf(pushtype), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(mContext, Integer.valueOf(pushtype), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Groups type codes for stacking in PushNoti. "01", "02" and "03" give 1, "04" gives 2, "10",
     * "11" and "20" give 3, and anything else gives 0.
     */
    private int getStackGroup() {
        if (TextUtils.equals("01", mPushData.mType)
                || TextUtils.equals("02", mPushData.mType)
                || TextUtils.equals("03", mPushData.mType)
        ) {
            return 1;
        } else if (TextUtils.equals("04", mPushData.mType)) {
            return 2;
        } else if (TextUtils.equals("10", mPushData.mType)
                || TextUtils.equals("11", mPushData.mType)
                || TextUtils.equals("20", mPushData.mType)
        ) {
            return 3;
        }
        return 0;
    }

}
