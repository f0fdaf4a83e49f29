/*
 * Receives Firebase Cloud Messaging pushes, shows each one as a tray notification that opens
 * IntroActivity, and then hands the same message to one of two handlers. onMessageReceived builds
 * the launch intent and notification channel, copies the data payload into a PushData through
 * makeFCMPushData, and posts the notification. A non-empty ServerType then passes that PushData to
 * FCMPushMgr, while any other message goes to FLKonMessageReceived, which logs it and restarts the
 * FLK push agent. The static DataKeys.itemCount counter is shared state that every received
 * message bumps.
 */
package kr.or.valsatec.longtermcare.push.fcm;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.config.DataKeys;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.network.EndpointUrls;

import java.util.Map;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.push.FLKPushAgentSender;
import kr.or.valsatec.longtermcare.push.PushData;
import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;

import app.util.AppLogger;
import app.util.LtcUtils;

public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = FCMMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The launcher action and category make a tap open the app the way its home-screen icon
        // does. NEW_TASK lets the activity start from this non-activity context, and SINGLE_TOP
        // reuses IntroActivity if it is already on top.
        Intent intent = new Intent(this, IntroActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // The request code comes from the current time, truncated to an int, so each push normally
        // gets its own PendingIntent instead of matching one left by an earlier push.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder notificationBuilder;
        // Notification channels exist from Android 8.0 (API 26), and on those versions a
        // notification needs a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creation is skipped once the channel exists, so a changed name or importance here
            // only takes effect on devices that have not created the channel yet.
            if (notificationManager.getNotificationChannel("LongTermCare_PUSH") == null) {
                Log.d("PUSH", "채널 생성 시작");
                NotificationChannel channel = new NotificationChannel("LongTermCare_PUSH", "스마트 장기요양", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                Log.d("PUSH", "채널 생성 완료");
            }

            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "LongTermCare_PUSH");
        } else {
            // Older versions have no channels, so the builder takes no channel id.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }

        // These two values are only logged. The parse below reads getData() again.
        final Map<String, String> messageData = remoteMessage.getData();
        final String messageId = remoteMessage.getMessageId();

        PushData pushData;
        // The counter goes up before parsing, so messages that later throw are counted too.
        ++DataKeys.itemCount;
        AppLogger.logError(TAG, "IPNS_PUSH_TEST_Received_COUNT : " + DataKeys.itemCount);
        AppLogger.logDebug(TAG, "messageData: " + messageData);
        AppLogger.logDebug(TAG, "messageId: " + messageId);

        try {
            // A key missing from the payload leaves the matching field null. For example, a
            // message without Title gives a notification with no title rather than an error.
            pushData = makeFCMPushData(remoteMessage.getData());

            AppLogger.logDebug(TAG, getPackageName() + " isAppRunning : MainActivity" + " ---- PUSHTITLE ---- " + pushData.mTitle);
            AppLogger.logDebug(TAG, getPackageName() + " isAppRunning : MainActivity" + " ---- PUSHBODY ---- " + pushData.mMsg);

            // BigTextStyle lets a long Msg expand in the tray. Auto-cancel removes the
            // notification once it is tapped.
            notificationBuilder
                    .setContentTitle(pushData.mTitle) // 탭 제목
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushData.mMsg)) // 푸시 내용
                    .setSmallIcon(R.drawable.push_icon) // 작은 아이콘
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true); // 자동 삭제

            Notification notification = notificationBuilder.build();

            // Without the permission only the tray notification is skipped. The FCMPushMgr and
            // FLKonMessageReceived steps below still run.
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED) {
                // The id is in whole seconds, so two pushes in the same second share an id, and
                // the second replaces the first in the tray.
                int notificationId = (int) (System.currentTimeMillis() / 1000);
                notificationManager.notify(notificationId, notification);
            }

            // A non-empty ServerType sends the push through FCMPushMgr, and anything else goes to
            // FLKonMessageReceived. Both run after the tray notification step above, whether or
            // not it was posted.
            if (LtcUtils.isNotEmpty(pushData.mServerType)) {
                AppLogger.logDebug(TAG, "IPNS_ServerTYPE  - 1 -  " + pushData.mServerType);

                // The notification block is logged only on the ServerType path.
                notificationiLog(remoteMessage);

                // A missing or non-numeric Type becomes 0, which processPush drops as an empty type.
                FCMPushMgr mgr = new FCMPushMgr(getApplicationContext(), pushData);
                mgr.processPush();
            } else {
                AppLogger.logDebug(TAG, "IPNS_ServerTYPE  - 2 -  " + pushData.mServerType);
                FLKonMessageReceived(remoteMessage);
            }
        } catch (Exception e) {
            // Any exception from parsing, posting or FCMPushMgr ends up here and is only logged,
            // so that push gets no further handling.
            AppLogger.logDebug(TAG, "Notification selectFCMMessageTable_isCheck Error  : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only logs the optional notification block of the message. A data-only message, whose
     * getNotification() is null, logs just the empty marker.
     */
    private void notificationiLog(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification1 = remoteMessage.getNotification();
        AppLogger.logDebug(TAG, "From: " + remoteMessage.getFrom());
        if (notification1 != null) {
            AppLogger.logDebug(TAG, "Notification Message Body: " + notification1.getBody());
            if (notification1.getBodyLocalizationArgs() != null) {
                for (String string : notification1.getBodyLocalizationArgs()) {
                    AppLogger.logDebug(TAG, "Notification Body Localization Args: " + string);
                }
            }
            AppLogger.logDebug(TAG, "Notification Body Localization Key: " + notification1.getBodyLocalizationKey());
            if (notification1.getTitleLocalizationArgs() != null) {
                for (String string : notification1.getTitleLocalizationArgs()) {
                    AppLogger.logDebug(TAG, "Notification Title Localization Args: " + string);
                }
            }
            AppLogger.logDebug(TAG, "Notification Title Localization Key: " + notification1.getTitleLocalizationKey());
            AppLogger.logDebug(TAG, "Notification getClickAction: " + notification1.getClickAction());
            AppLogger.logDebug(TAG, "Notification getColor: " + notification1.getColor());
            AppLogger.logDebug(TAG, "Notification getIcon: " + notification1.getIcon());
            AppLogger.logDebug(TAG, "Notification getSound: " + notification1.getSound());
            AppLogger.logDebug(TAG, "Notification getTag: " + notification1.getTag());
            AppLogger.logDebug(TAG, "Notification Body Localization Key: " + notification1.getBodyLocalizationKey());
        } else {
            AppLogger.logDebug(TAG, "Notification : is empty");
        }
    }

    /**
     * Handles messages without a ServerType. It runs the base class handler, logs the payload, and
     * calls sendToStart with true, the same call that FCMPushMgr.setPush makes with a
     * caller-chosen flag.
     */
    public void FLKonMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        AppLogger.logDebug(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            AppLogger.logDebug(TAG, "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            AppLogger.logDebug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            AppLogger.logDebug(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
        }

        if (remoteMessage.getData() != null) {
            AppLogger.logDebug(TAG, "remoteMessage.getData() :" + remoteMessage.getData().toString());
            FLKPushAgentSender.sendToStart(this, EndpointUrls.getCarrierIpForPush(this), true);
            AppLogger.logDebug(TAG, "sendToStart");
        }
    }

    public static final String IPNS_ServerTYPE = "IPNS";
    public static final String IPNS_ServerTYPE_TEST = "IPNSTEST";
    /**
     * Data-payload key that makeFCMPushData reads into mServerType. That field decides which
     * handler onMessageReceived uses.
     */
    public static final String IPNS_ServerTYPE_name = "ServerType";

    /**
     * Copies each payload key into the PushData field of the same name, with no checks. Absent
     * keys stay null. FCMPushMgr.makeStrPushData writes the same key names back out as JSON, so a
     * renamed key must change in both places.
     */
    private PushData makeFCMPushData(Map<String, String> messageMap) {
        PushData pushData = new PushData();
        pushData.mPushId = messageMap.get("PushId");
        pushData.mServerType = messageMap.get(IPNS_ServerTYPE_name);
        pushData.mMsg = messageMap.get("Msg");
        pushData.mType = messageMap.get("Type");
        pushData.mTitle = messageMap.get("Title");
        pushData.mLandingUrl = messageMap.get("LandingUrl");
        pushData.mContractorEncNumber = messageMap.get("ContractorEncNumber");
        pushData.mContractorNumber = messageMap.get("ContractorNumber");
        pushData.mContractorSeqNum = messageMap.get("ContractorSeqNum");
        pushData.mContractorBirthday = messageMap.get("ContractorBirthday");
        pushData.mAgencyEncCode = messageMap.get("AgencyEncCode");
        pushData.mAgencyCode = messageMap.get("AgencyCode");
        pushData.mAgencyName = messageMap.get("AgencyName");
        pushData.mNursingStaffSvcStartTime = messageMap.get("NursingStaffSvcStartTime");
        pushData.mReceiver = messageMap.get("Receiver");
        pushData.mBeaconId = messageMap.get("BeaconId");

        return pushData;
    }
}
