/*
 * Builds and posts notifications on the "LongTermCare_PUSH" channel with the default notification
 * sound, auto-cancel and a red accent. The static setNotification posts a title and message under
 * id 0 that opens MainActivity. The instance form, built with a PushData and a PendingIntent from
 * PushMgr, uses the push's title and message and the caller's group as id. Both get the channel
 * through getChannelId first, which registers it on API 26 and later, where a notification needs a
 * registered channel to be shown.
 */
package kr.or.valsatec.longtermcare.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.MainActivity;

public class PushNoti {
    private Context mContext;

    private PushData mPushData;

    private PendingIntent mPendingIntent;

    private static final String CHANNEL_ID = "LongTermCare_PUSH";

    public PushNoti(Context context, PushData pushData, PendingIntent pendingIntent) {
        mContext = context;
        mPushData = pushData;
        mPendingIntent = pendingIntent;
    }

    public static void setNotification(Context context, String title, String msg) {
        PendingIntent intent = setPendingIntent(context);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, getChannelId(context)).setContentTitle(title).setContentText(msg).setAutoCancel(true)
                .setSound(soundUri).setSmallIcon(R.drawable.push_icon).setContentIntent(intent);

        mBuilder.setColor(Color.parseColor("#ff0000"));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each call replaces the previous static notification.
        notificationManager.notify(0, mBuilder.build());
    }

    private static PendingIntent setPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            // FLAG_ONE_SHOT lets the intent fire once, and request code 0 is the same on every
            // call; FLAG_IMMUTABLE is added from API 31, where mutability must be stated.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        return pendingIntent;
    }

    private static String getChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists does not add a second one, so calling this
            // before every notification is harmless; the name string is what users see in system
            // settings.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "스마트 장기요양", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    public void setNotification(int group) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, getChannelId(mContext)).setContentTitle(mPushData.mTitle).setContentText(mPushData.mMsg).setAutoCancel(true)
                .setSound(soundUri).setSmallIcon(R.drawable.push_icon).setContentIntent(mPendingIntent);

        mBuilder.setColor(Color.parseColor("#ff0000"));

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // A group of 0 shares the id of the static overload, so one replaces the other; equal
        // groups also replace each other.
        notificationManager.notify(group, mBuilder.build());
    }
}
