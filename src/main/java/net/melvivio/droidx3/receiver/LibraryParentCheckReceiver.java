/*
 * Handles a broadcast by checking whether a library service is still running for the parent
 * package named in the intent extra. If it is not, it removes the parent's notification and any
 * pending alarm. onReceive stores the application context first, because both private helpers read
 * it. The same teardown also runs when the service is found but no service callback is registered.
 */
package net.melvivio.droidx3.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.manager.library.DroidXLibraryManager;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

public class LibraryParentCheckReceiver extends BroadcastReceiver {

    private final String tag = LibraryParentCheckReceiver.class.getSimpleName();
    /**
     * Null until onReceive runs; both helpers dereference it without a check.
     */
    private Context context = null;

    private void cancelParentNotifications() {
        DXLog.LOGD(tag, DroidXLibraryManager.decryptString(""));
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(DroidXLibraryManager.decryptString(""));
        if (notificationManager != null) {
            // Uses the same number as the PendingIntent request code below, so one value
            // identifies both the notification and the alarm.
            notificationManager.cancel(-60876);
        }
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(DroidXLibraryManager.decryptString(""));
        Intent intent = new Intent(context, net.melvivio.droidx3.receiver.LibraryParentCheckReceiver.class);
        // FLAG_NO_CREATE returns null instead of creating one, so this only tests whether a
        // matching broadcast PendingIntent to this receiver already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, -60876, intent, PendingIntent.FLAG_NO_CREATE|PendingIntent.FLAG_IMMUTABLE);
        if(alarmManager != null && pendingIntent != null) {
            DXLog.LOGD(tag, DroidXLibraryManager.decryptString(""));
            pendingIntent = PendingIntent.getBroadcast(context, -60876, intent
                    , PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent as well makes a later FLAG_NO_CREATE lookup return
                // null, so a repeat call skips this block.
                pendingIntent.cancel();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();

        Log.d(tag, DroidXLibraryManager.decryptString("") + intent.getStringExtra(Constants.DX_NOTIFICATION_PARENT_NAME));
        checkParentService(intent);
    }

    private void checkParentService(Intent intent) {
        final String parentPkgName = intent.getStringExtra(Constants.DX_NOTIFICATION_PARENT_NAME);
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(DroidXLibraryManager.decryptString(""));

        boolean isLibraryRunning = false;
        // Asks for at most 1000 running services; the loop stops at the first class name with the
        // expected suffix.
        List<android.app.ActivityManager.RunningServiceInfo> procList = manager.getRunningServices(1000);

        for(android.app.ActivityManager.RunningServiceInfo pInfo: procList) {
            final String className = pInfo.service.getClassName();
            if(className.endsWith(DroidXLibraryManager.decryptString(""))) {
                DXLog.LOGD(tag, pInfo.service.toString());
                isLibraryRunning = true;
                break;
            }
        }

        if (!isLibraryRunning) {
            DXLog.LOGD(tag, DroidXLibraryManager.decryptString("") + parentPkgName);
            cancelParentNotifications();
        }
        else if(ServiceCallbackController.getServiceCallback() == null) {
            cancelParentNotifications();
        }
    }
}
