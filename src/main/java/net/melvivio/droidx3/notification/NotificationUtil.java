/*
 * Static helpers for the library's notifications. They create a channel once on Android 8 and
 * later, render an app icon to a bitmap, and build the intent and PendingIntent behind each
 * action. They also assemble a notification with up to two action buttons. Two queries over the
 * active notifications support grouping: whether a given id is showing, and whether fewer than two
 * realtime-group notifications are showing. None of these helpers posts a notification itself.
 */
package net.melvivio.droidx3.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import net.melvivio.droidx3.common.Constants;

/**
 * Builds the library's notifications, their channels, intents and actions.
 */
public class NotificationUtil {

    public enum PENDING_DEST_TYPE {SERVICE, ACTIVITY, BROADCAST}

    public static void CreateNotificationChannel(Context context, String name, String id, DroidXNotificationChannelListener listener) {
        // Notification channels exist only from API 26, so nothing is created on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The channel is created only when the id is not yet registered, so a later call with a
        // different name keeps the first name.
        if (nm != null && nm.getNotificationChannel(id) == null)
            nm.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static Bitmap GetLargeIcon(PackageManager pm, String packageName) {
        try {
            Drawable icon = pm.getApplicationIcon(packageName);
            // A BitmapDrawable already holds its pixels. Any other drawable, such as an adaptive
            // icon, is drawn onto a new ARGB bitmap.
            if (icon instanceof BitmapDrawable)
                return ((BitmapDrawable) icon).getBitmap();
            // The intrinsic size is -1 for drawables without one, and clamping it to 1 keeps
            // createBitmap from throwing on a zero or negative size.
            int w = Math.max(icon.getIntrinsicWidth(), 1), h = Math.max(icon.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, w, h);
            icon.draw(new Canvas(bitmap));
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives no large icon.
            return null;
        }
    }

    /**
     * @param flags intent flags, or -1 for none
     * @param suspended handed on under DX_MALWARE_REMOVE_TYPE
     */
    public static Intent createIntent(String action, Class<?> cls, int flags, boolean suspended, Context context) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // -1 keeps the default flags. Any other value replaces all flags instead of adding to
        // them.
        if (flags != -1)
            intent.setFlags(flags);
        // This extra is added to every intent, whether or not its target reads it.
        intent.putExtra(Constants.DX_MALWARE_REMOVE_TYPE, suspended);
        return intent;
    }

    public static PendingIntent createPendingIntent(PENDING_DEST_TYPE type, Intent intent, Context context) {
        // FLAG_IMMUTABLE is required when targeting Android 12 and later. All PendingIntents use
        // request code 0, so intents that are filterEquals-equal share one PendingIntent, and
        // FLAG_UPDATE_CURRENT lets the latest extras win. Extras do not count toward that
        // equality. Since the action carries package and path, each finding gets its own
        // PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        switch (type) {
            case ACTIVITY:
                return PendingIntent.getActivity(context, 0, intent, flags);
            case BROADCAST:
                return PendingIntent.getBroadcast(context, 0, intent, flags);
            // SERVICE lands here too, so it is served through getService.
            default:
                return PendingIntent.getService(context, 0, intent, flags);
        }
    }

    public static Notification.Action createNotificationAction(Icon icon, String title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent).build();
    }

    public static Notification GetNotification(Context context, String channelId, Bitmap largeIcon, CharSequence title,
                                               String ticker, String text, int smallIcon, boolean summary, String group,
                                               Notification.Action action1, Notification.Action action2,
                                               PendingIntent contentIntent, PendingIntent deleteIntent) {
        // The channel id applies only from API 26; older builders are made without it.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        // setAutoCancel removes the notification once its content is tapped.
        builder.setSmallIcon(smallIcon).setContentTitle(title).setTicker(ticker).setContentText(text)
                .setLargeIcon(largeIcon).setGroup(group).setGroupSummary(summary).setAutoCancel(true)
                .setContentIntent(contentIntent).setDeleteIntent(deleteIntent);
        // Null actions are skipped, so zero, one or two buttons appear.
        if (action1 != null)
            builder.addAction(action1);
        if (action2 != null)
            builder.addAction(action2);
        return builder.build();
    }

    /**
     * Matches on the id alone, whatever the tag or group.
     */
    public static boolean IsActiveGroupSummaryNotification(Context context, int id) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm != null) {
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                if (n.getId() == id)
                    return true;
            }
        }
        return false;
    }

    /**
     * @return true while fewer than two realtime notifications are shown, so no group summary is needed
     */
    public static boolean UnderCountNotification(Context context) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        int count = 0;
        if (nm != null) {
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                if (Constants.DX_REALTIME_NOTIFICATION_GROUP_KEY.equals(n.getNotification().getGroup()))
                    count++;
            }
        }
        // Example: one realtime notification showing gives a count of 1 and true; two give a count
        // of 2 and false.
        return count < 2;
    }
}
