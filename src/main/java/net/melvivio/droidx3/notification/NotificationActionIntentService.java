/*
 * Runs when a realtime notification's action button is pressed. It takes the finding from the
 * intent action and searches all four malware stores for every entry whose package name plus path
 * matches it. Each match is removed from its store, and the notification keyed by the package
 * name's hash code is cancelled. For a delete action, the package is first handed to the system
 * uninstall screen, or its file is deleted when the package is not installed. The service stops
 * itself after each command and asks not to be restarted.
 */
package net.melvivio.droidx3.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.ScanResult;

/**
 * Runs the delete / confirm actions of a realtime detection notification. The intent action is
 * the action prefix followed by the finding's package name and file path.
 */
public class NotificationActionIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            boolean delete = action.startsWith(Constants.DX_REALTIME_NOTIFICATION_DELETE_ACTION);
            // Example: "DX_REALTIME_NOTIFICATION_DELETEa.b/sdcard/x.apk" yields
            // "a.b/sdcard/x.apk". On the confirm side, Math.min keeps substring in range when the
            // action is shorter than the prefix.
            String finding = delete ? action.substring(Constants.DX_REALTIME_NOTIFICATION_DELETE_ACTION.length())
                    : action.substring(Math.min(action.length(), Constants.DX_REALTIME_NOTIFICATION_CONFIRM_ACTION.length()));
            for (int store = 1; store <= 4; store++) {
                Iterator<Map.Entry<String, ScanResult>> it = GlobalValues.getMalwareStore(store).entrySet().iterator();
                while (it.hasNext()) {
                    ScanResult result = it.next().getValue();
                    // String concatenation turns a null part into "null", so a finding with no
                    // path is matched by "a.bnull".
                    if (!finding.equals(result.getPackageName() + result.getTargetPath()))
                        continue;
                    if (delete)
                        remove(result);
                    // Removing through the iterator keeps the walk over the map free of
                    // ConcurrentModificationException.
                    it.remove();
                    if (result.getPackageName() != null)
                        getSystemService(NotificationManager.class).cancel(result.getPackageName().hashCode());
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void remove(ScanResult result) {
        try {
            // Throws NameNotFoundException when the package is not installed, which leads to
            // deleting the file instead.
            getPackageManager().getPackageInfo(result.getPackageName(), 0);
            Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", result.getPackageName(), null));
            uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(uninstall);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            if (result.getTargetPath() != null)
                new File(result.getTargetPath()).delete();
        }
    }
}
