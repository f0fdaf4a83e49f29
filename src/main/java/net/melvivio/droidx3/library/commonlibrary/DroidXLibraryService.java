/*
 * Runs a scanning library inside an Android Service. It exchanges work through Bundles that carry
 * an action code, queued on one MessageHandler. onCreate builds the handler, update handler,
 * Policy and ScanController, then installs a ClientServiceCallback, and clients reach the service
 * through LibraryBinder. Scan results enter through the static accessors and handleScanResult,
 * which chooses between a listener callback, a stored result with a queued action, or a status-bar
 * notification, based on dialog mode, result type and result code. removeType, rescanPending and
 * callbackListener are shared by these paths, and the two receivers are static. Once onDestroy
 * nulls the handler, later posts are only logged.
 */
package net.melvivio.droidx3.library.commonlibrary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.common.Policy;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;
import net.melvivio.droidx3.manager.library.DroidXLibraryManager;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;
import net.melvivio.droidx3.notification.NotificationActionIntentService;
import net.melvivio.droidx3.notification.NotificationUtil;
import net.melvivio.droidx3.receiver.LibraryParentCheckReceiver;
import net.melvivio.droidx3.receiver.PackageInstallReceiver;
import net.melvivio.droidx3.receiver.SDCardMountedReceiver;
import net.melvivio.droidx3.view.DialogRemoveFile;
import net.melvivio.droidx3.view.DialogUnInstall;

import galvavio.UpdateHandler;
import galvavio.LibraryBinder;
import galvavio.ServiceController;
import galvavio.ScanController;
import galvavio.ClientServiceCallback;
import galvavio.LibraryInitTask;
import galvavio.ResultCallback;
import galvavio.MessageHandler;

public class DroidXLibraryService extends Service implements ServiceController {

    private static final String TAG = DroidXLibraryService.class.getSimpleName();

    /**
     * Created once per service instance, and every onBind returns this same binder.
     */
    private final IBinder binder = new LibraryBinder(this);

    /**
     * Built in onCreate, released in both onUnbind and onDestroy, and nulled only in onDestroy.
     */
    private ScanController scanController;

    /**
     * Every Bundle goes through sendToHandler onto this handler. It is null before onCreate and
     * after onDestroy, and while null, posts are logged and dropped.
     */
    private MessageHandler messageHandler;
    private Policy policy;

    /**
     * Receives the delayed what=0 message from scheduleUpdate.
     */
    private UpdateHandler updateHandler;
    private boolean rescanPending = false;

    /**
     * Starts at 1. handleScanResult overwrites it with 1 for action 19 and 2 for any other action,
     * and dispatchMalwareResultFor reports with this last stored value.
     */
    private int removeType = 1;

    /**
     * Static, so one receiver object is shared by every instance of this class.
     * unregisterReceivers nulls it so that the next registerReceivers creates a new one.
     */
    private static BroadcastReceiver packageInstallReceiver = null;
    private static BroadcastReceiver sdCardMountReceiver = null;
    /**
     * Set through setDXCallbackListener. When it is null, dispatchMalwareResult and notifyCallback
     * stop the service instead of reporting.
     */
    private DroidXCallbackListenerV2 callbackListener;


    /**
     * DroidX 라이브러리 초기화 진행시 호출될 콜백객체
     */

    public ResultCallback initCallback = new ResultCallback() {

        @Override
        public void onResult(int _resid) {
            // Wraps the init result code in a Bundle with action 8, so init completion is handled
            // in queue order with other actions rather than inside this callback.
            Bundle _data = new Bundle();
            _data.putInt(Constants.DX_ACTION, 8);
            _data.putInt(Constants.DX_INIT_COMPLETE_RESULT_CODE, _resid);
            sendToHandler(_data);
        }
    };

    @Override
    public void initializeDroidXService() {
        // Each call starts a new LibraryInitTask for this service with the argument 144, and the
        // task is not kept in a field.
        new LibraryInitTask(DroidXLibraryService.this).execute(144);
    }

    @Override
    public IBinder onBind(Intent _intent) {
        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
        // On API 26 and above, each bind queues action 0 before the binder is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) sendInitBundle();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
        // The handler is built before the scan controller and the callback registration, so any
        // Bundle those steps post through sendToHandler is queued rather than dropped.
        messageHandler = new MessageHandler(this);

        updateHandler = new UpdateHandler(this);
        policy = new Policy(this);
        scanController = new ScanController(this, this);

        registerServiceCallback();
    }

    @Override
    public void onDestroy() {

        Log.d(TAG, DroidXLibraryManager.decryptString(""));

        // Teardown unregisters receivers and releases the scan controller first, then clears the
        // notification and alarm. Nulling the fields last means later calls find null and do
        // nothing.
        unregisterReceivers();

        if (scanController != null)
            scanController.release();

        if (callbackListener != null) {
            callbackListener = null;
        }

        cancelNotification();
        cancelParentCheckAlarm();

        // From here on, sendMessage and sendToHandler only log, so nothing queued after
        // destruction is processed.
        messageHandler = null;
        scanController = null;

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, int startId) {

        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
        // Each start request is reduced to its action code and queued, and startId is only logged.
        handleIntent(intent, startId);

        // With START_NOT_STICKY, the system does not recreate the service after a process kill
        // unless it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));

        // Clears the notification with fixed id -60876 and the parent-check alarm before stopping.
        // If the service is then destroyed, onDestroy repeats both cancellations.
        final NotificationManager mNM = (NotificationManager) getApplicationContext().getSystemService(DroidXLibraryManager.decryptString(""));
        if (mNM != null) {
            mNM.cancel(-60876);
            cancelParentCheckAlarm();
        }
        stopSelf();
    }

    @Override
    public void onTrimMemory(int level) {

        Log.d(TAG, DroidXLibraryManager.decryptString("") + level);

        // Only these four levels stop the service. Other levels, such as TRIM_MEMORY_UI_HIDDEN or
        // the background levels, go to the default handling.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            stopSelf();
        } else {
            super.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
        // The controller is released but kept, and onDestroy releases it again. Returning false
        // means later binds go through onBind, not onRebind, so on API 26+ they queue action 0
        // again.
        if (scanController != null)
            scanController.release();
        return false;
    }

    @Override
    public void setDXCallbackListener(DroidXCallbackListenerV2 listener) {
        callbackListener = listener;
    }

    @Override
    public void sendMessage(final Bundle bundle) {
        // The null check is repeated in sendToHandler. Here it only picks an error-level log when
        // the handler is gone.
        if (messageHandler != null)
            sendToHandler(bundle);
        else
            DXLog.LOGE(TAG, DroidXLibraryManager.decryptString(""));
    }


    //***********************************************************
    // static accessors
    //***********************************************************

    public static int removeTypeOf(DroidXLibraryService service) {
        // These static accessors let code outside the class read or change private state and call
        // private methods. The setters return the value they stored.
        return service.removeType;
    }

    public static int setRemoveType(DroidXLibraryService service, int removeType) {
        service.removeType = removeType;
        return removeType;
    }

    public static int statusCodeOf(DroidXLibraryService service) {
        // Computes a fresh value on each call from the current permission state.
        return service.getStatusCode();
    }

    public static void requestUpdate(DroidXLibraryService service) {
        // Repeated requests collapse into one delayed update; see scheduleUpdate.
        service.scheduleUpdate();
    }

    public static String getTag() {
        return TAG;
    }

    public static void showUninstallDialog(DroidXLibraryService service, boolean isFile) {
        service.launchUninstallDialog(isFile);
    }

    public static void showRemoveDialog(DroidXLibraryService service, boolean isFile) {
        service.launchRemoveDialog(isFile);
    }

    public static Policy getPolicy(DroidXLibraryService service) {
        return service.policy;
    }

    public static Policy setPolicy(DroidXLibraryService service, Policy policy) {
        service.policy = policy;
        return policy;
    }

    public static DroidXCallbackListenerV2 getCallbackListener(DroidXLibraryService service) {
        return service.callbackListener;
    }

    public static ScanController getScanController(DroidXLibraryService service) {
        return service.scanController;
    }

    public static void startReceivers(DroidXLibraryService service) {
        service.registerReceivers();
    }

    public static void onScanResult(DroidXLibraryService service, int action, boolean suspended, ScanResult result) {
        // Scan results enter here and run synchronously on the caller's thread.
        service.handleScanResult(action, suspended, result);
    }

    public static void postToHandler(DroidXLibraryService service, Bundle bundle) {
        service.sendToHandler(bundle);
    }

    public static void reportMalwareResult(DroidXLibraryService service, boolean appLifecycle, int processor, int type) {
        // Reports using the service's current removeType, not one the caller chooses.
        service.dispatchMalwareResultFor(appLifecycle, processor, type);
    }

    public static boolean isRescanPending(DroidXLibraryService service) {
        return service.rescanPending;
    }

    public static boolean setRescanPending(DroidXLibraryService service, boolean rescanPending) {
        service.rescanPending = rescanPending;
        return rescanPending;
    }


    //***********************************************************
    // private methods
    //***********************************************************

    private void cancelNotification() {
        NotificationManager mNM = (NotificationManager) getApplicationContext().getSystemService(DroidXLibraryManager.decryptString(""));
        // Cancels the fixed id -60876, the same id that onTaskRemoved cancels.
        if (mNM != null)
            mNM.cancel(-60876);
    }

    private void cancelParentCheckAlarm() {
        AlarmManager _am = (AlarmManager) getApplicationContext().getSystemService(DroidXLibraryManager.decryptString(""));
        Intent i = new Intent(getApplicationContext(), LibraryParentCheckReceiver.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is
        // cancelled if the alarm was never set. A match needs the same request code -60876 and the
        // same target receiver. FLAG_IMMUTABLE is required for PendingIntents on API 31+.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), -60876, i, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
            // Both the alarm and the PendingIntent are cancelled, so a later FLAG_NO_CREATE lookup
            // returns null and the cleanup can run again without effect.
            _am.cancel(pi);
            pi.cancel();
        }
    }

    private void handleIntent(final Intent intent, int startId) {
        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString("") + startId);

        // A null intent is ignored. A missing extra gives action 0, and only the action code is
        // forwarded, so other extras are not passed on.
        if (intent != null) {
            int action = intent.getIntExtra(Constants.DX_ACTION, 0);
            Bundle _data = new Bundle();
            _data.putInt(Constants.DX_ACTION, action);
            // enqueue
            sendToHandler(_data);
        }
    }

    private int getStatusCode() {

        String strAccessCoarseLocationPermission = DroidXLibraryManager.decryptString("");
        String strExternalStoragePermission = DroidXLibraryManager.decryptString("");
        String strCallPhoneStatePermission = DroidXLibraryManager.decryptString("");

        String bitSubscriptionService;
        String bitExtStorage;
        String bitAdAuth;

        // Each of the three permission checks picks one of two strings for its position.
        // checkCallingOrSelfPermission also counts a caller's permission during a binder call.
        if (getApplicationContext().checkCallingOrSelfPermission(strCallPhoneStatePermission) == PackageManager.PERMISSION_GRANTED) {
            bitSubscriptionService = DroidXLibraryManager.decryptString("");
        } else {
            bitSubscriptionService = DroidXLibraryManager.decryptString("");
        }


        if (getApplicationContext().checkCallingOrSelfPermission(strExternalStoragePermission) == PackageManager.PERMISSION_GRANTED) {
            bitExtStorage = DroidXLibraryManager.decryptString("");
        } else {
            bitExtStorage = DroidXLibraryManager.decryptString("");
        }


        if (getApplicationContext().checkCallingOrSelfPermission(strAccessCoarseLocationPermission) == PackageManager.PERMISSION_GRANTED) {
            bitAdAuth = DroidXLibraryManager.decryptString("");
        } else {
            bitAdAuth = DroidXLibraryManager.decryptString("");
        }

        // On API 28 and below, if bitExtStorage holds one particular value and the external
        // storage root cannot be read, it is replaced. An exception from the check is logged and
        // leaves the value as it was.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                if (DroidXLibraryManager.decryptString("").equals(bitExtStorage) && !Environment.getExternalStorageDirectory().canRead()) {
                    bitExtStorage = DroidXLibraryManager.decryptString("");
                }
            } catch (Exception e) {
                DXLog.LOGE(TAG, DroidXLibraryManager.decryptString("") + e.getMessage());
            }
        }

        // Storage use turned off in GlobalValues overrides both the permission result and the
        // readability check.
        if (GlobalValues.getUseStorage() == false) {
            bitExtStorage = DroidXLibraryManager.decryptString("");
        }

        // the three permission bits form a binary number
        try {
            // Parsed in radix 2 with the first piece most significant. When each piece is one
            // binary digit, the subscription bit weighs 4, storage 2 and the last 1, so "101"
            // gives 5. Any other text makes parseInt throw, and the method returns 0.
            return Integer.parseInt(bitSubscriptionService + "" + bitExtStorage + "" + bitAdAuth, 2);
        } catch (Exception e) {
            return 0;
        }
    }

    private void dispatchMalwareResultFor(boolean appLifecycle, int processor, int type) {
        // Forwards using the removeType field as set by the most recent handleScanResult, or 1 if
        // none has run.
        dispatchMalwareResult(removeType, appLifecycle, processor, type);

    }

    private void dispatchMalwareResult(int removeType, boolean appLifecycle, int processor, int type) {

        if (callbackListener == null) {
            DXLog.LOGE(TAG, DroidXLibraryManager.decryptString(""));
            // With no listener, there is nowhere to report, so the service stops itself.
            stopSelf();
            return;
        }

        HashMap<String, ScanResult> store = null;

        // A negative type always sends an empty map. Otherwise processor 17, 64 or 21 selects
        // store 1 or 3, and any other processor selects store 2 or 4. handleScanResult passes its
        // "once" value as processor, so action 19 with suspended false picks store 4, and any
        // other action with suspended true picks store 1.
        if (type < 0) {
            store = new HashMap<>();
        } else if (processor != 17 && processor != 64 && processor != 21) {
            if (appLifecycle) {
                store = GlobalValues.getMalwareStore(2);
            } else {
                store = GlobalValues.getMalwareStore(4);
            }
        } else {
            if (appLifecycle) {
                store = GlobalValues.getMalwareStore(1);
            } else {
                store = GlobalValues.getMalwareStore(3);
            }
        }

        // Only removeType values 1 to 4 reach the listener, and it receives the same value as its
        // first argument. Any other value sends no callback.
        switch (removeType) {
            case 1:
                callbackListener.callbackMalwareResult(1, type, store);
                break;
            case 2:
                callbackListener.callbackMalwareResult(2, type, store);
                break;
            case 3:
                callbackListener.callbackMalwareResult(3, type, store);
                break;
            case 4:
                callbackListener.callbackMalwareResult(4, type, store);
                break;
        }
    }

    private void sendToHandler(final Bundle _data) {
        if (messageHandler != null) {
            // obtainMessage reuses a pooled Message, and what stays 0. The action travels only
            // inside the Bundle.
            Message msg = messageHandler.obtainMessage();
            msg.setData(_data);
            messageHandler.sendMessage(msg);
        } else {
            DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
        }
    }


    private void showNotification(int action, boolean suspended, String pkgName, String filePath) {
        try {
            // The id comes from the package-name hash, so a new detection for the same key
            // replaces the earlier notification. A null pkgName throws here, and the outer catch
            // logs it without showing anything.
            int notificationID = pkgName.hashCode();

            // These resources are looked up by name, and getIdentifier returns 0 when the name is
            // missing. getString(0) then throws, and the outer catch aborts the notification.
            int iconResId = getResources().getIdentifier(
                    Constants.DX_NOTIFICATION_ICON_W_RES_ID, DroidXLibraryManager.decryptString(""),
                    getPackageName());


            final String REALTIME_NOTIFICATION_DELETE_ACTION_NAME = getString(getResources().getIdentifier(
                    Constants.REALTIME_NOTIFICATION_DELETE_ACTION_NAME, DroidXLibraryManager.decryptString(""),
                    getPackageName()));


            final String REALTIME_NOTIFICATION_CONFIRM_ACTION_NAME = getString(getResources().getIdentifier(
                    Constants.REALTIME_NOTIFICATION_CONFIRM_ACTION_NAME, DroidXLibraryManager.decryptString(""),
                    getPackageName()));

            Bitmap largeIcon = null;
            CharSequence title = null;
            String contents = null;
            String ticker = null;

            // Action 64 builds an app notification. If the label lookup fails, title stays null
            // and the notification is still posted.
            if (action == 64) {
                ticker = getString(getResources().getIdentifier(
                        Constants.REALTIME_NOTIFICATION_APP_TICKER_NAME, DroidXLibraryManager.decryptString(""),
                        getPackageName()));

                largeIcon = NotificationUtil.GetLargeIcon(getPackageManager(),
                        pkgName);

                contents = getString(getResources().getIdentifier(
                        Constants.REALTIME_NOTIFICATION_CONTENT_APP_TEXT_NAME, DroidXLibraryManager.decryptString(""),
                        getPackageName()));
                try {
                    title = getPackageManager().getApplicationLabel(
                            getPackageManager().getApplicationInfo(pkgName,
                                    PackageManager.GET_META_DATA));
                } catch (Throwable t) {
                    DXLog.LOGE(TAG, DroidXLibraryManager.decryptString("") + t.getMessage());
                }
            } else if (action == 19) {
                ticker = getString(getResources().getIdentifier(
                        Constants.REALTIME_NOTIFICATION_FILE_TICKER_NAME, DroidXLibraryManager.decryptString(""),
                        getPackageName()));
                contents = getString(getResources().getIdentifier(
                        Constants.REALTIME_NOTIFICATION_CONTENT_FILE_TEXT_NAME, DroidXLibraryManager.decryptString(""),
                        getPackageName()));
                title = filePath
                        .substring(filePath.lastIndexOf(File.separatorChar) + 1);
            }
            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(DroidXLibraryManager.decryptString(""));
            if (notificationManager != null) {
                Intent intent = null;
                Intent intent2 = null;
                PendingIntent pendingIntent2 = null;
                PendingIntent pendingIntent = null;
                // The intent actions embed pkgName and filePath. Intents that differ by action are
                // not equal under filterEquals, so each detection gets its own PendingIntents
                // instead of reusing another's.
                String intentAction = Constants.DX_REALTIME_NOTIFICATION_DELETE_ACTION
                        + DroidXLibraryManager.decryptString("")
                        + pkgName
                        + DroidXLibraryManager.decryptString("") + filePath;
                intent = NotificationUtil.createIntent(intentAction, NotificationActionIntentService.class, -1, suspended, getApplicationContext());

                pendingIntent = NotificationUtil.createPendingIntent(NotificationUtil.PENDING_DEST_TYPE.SERVICE, intent, this);

                Notification.Action force_stop_action = NotificationUtil
                        .createNotificationAction(null,
                                REALTIME_NOTIFICATION_DELETE_ACTION_NAME,
                                pendingIntent);
                String intentAction2 = Constants.DX_REALTIME_NOTIFICATION_CONFIRM_ACTION
                        + DroidXLibraryManager.decryptString("")
                        + pkgName
                        + DroidXLibraryManager.decryptString("") + filePath;

                intent2 = NotificationUtil.createIntent(intentAction2, NotificationActionIntentService.class, -1, suspended, this);
                pendingIntent2 = NotificationUtil.createPendingIntent(NotificationUtil.PENDING_DEST_TYPE.SERVICE, intent2, this);

                Notification.Action ignore_action = NotificationUtil
                        .createNotificationAction(
                                null,
                                REALTIME_NOTIFICATION_CONFIRM_ACTION_NAME,
                                pendingIntent2);
                // Besides the two actions, the delete PendingIntent and a second PendingIntent
                // built from the confirm intent are also passed to the builder.
                Notification notification = NotificationUtil.GetNotification(getApplicationContext(), Constants.DX_REALTIME_NOTIFICATION_CHANNEL_ID, largeIcon, title, ticker, contents, iconResId, false, Constants.DX_REALTIME_NOTIFICATION_GROUP_KEY, force_stop_action, ignore_action, pendingIntent,
                        NotificationUtil.createPendingIntent(NotificationUtil.PENDING_DEST_TYPE.SERVICE, intent2, this));

                // Uses the hash id, so notifications for different keys stack inside the shared
                // group.
                notificationManager.notify(notificationID, notification);

                // group summary notification
                if (!NotificationUtil.IsActiveGroupSummaryNotification(getApplicationContext(), -15584170) && !NotificationUtil.UnderCountNotification(getApplicationContext())) {

                    title = getApplicationInfo().loadLabel(getPackageManager());

                    notification = NotificationUtil.GetNotification(getApplicationContext(), Constants.DX_REALTIME_NOTIFICATION_CHANNEL_ID, null, title, null, null, iconResId, true, Constants.DX_REALTIME_NOTIFICATION_GROUP_KEY, null, null, null, null);

                    notificationManager.notify(-15584170, notification);

                }
            }
        } catch (Throwable t) {
            DXLog.LOGE(TAG, DroidXLibraryManager.decryptString("") + t.getMessage());
        }
    }

    private void scheduleUpdate() {
        if (this.updateHandler != null) {
            // Removing any pending what=0 first means repeated requests collapse: only the last
            // one runs, GlobalValues.getUpdateMaxTime() milliseconds after it was made.
            this.updateHandler.removeMessages(0);
            Message message = this.updateHandler.obtainMessage();
            message.what = 0;
            this.updateHandler.sendMessageDelayed(message, GlobalValues.getUpdateMaxTime());
        }
    }

    private void registerServiceCallback() {
        // Installs a new ClientServiceCallback on each onCreate, replacing whatever was set on
        // ServiceCallbackController before.
        ServiceCallbackController.setServiceCallback(new ClientServiceCallback(this));
        DXLog.LOGD(DroidXLibraryManager.decryptString(""), DroidXLibraryManager.decryptString(""));
    }

    private void unregisterReceivers() {
        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered on this
        // context. If the first call throws, the second unregister is skipped and that field stays
        // set.
        try {
            if (packageInstallReceiver != null) {
                unregisterReceiver(packageInstallReceiver);
                packageInstallReceiver = null;
            }
            if (sdCardMountReceiver != null) {
                unregisterReceiver(sdCardMountReceiver);
                sdCardMountReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            DXLog.LOGE(TAG, DroidXLibraryManager.decryptString("") + e.getMessage());
        }
    }

    private void launchUninstallDialog(boolean isFile) {
        try {
            Intent uninstallDialog = new Intent(this, DialogUnInstall.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context. A
            // failure to launch is only logged.
            uninstallDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // The isFile flag travels under DX_MALWARE_REMOVE_TYPE, the same key that
            // storeAndNotify uses for its suspended flag.
            uninstallDialog.putExtra(Constants.DX_MALWARE_REMOVE_TYPE, isFile);

            startActivity(uninstallDialog);
        } catch (Exception e) {
            DXLog.LOGE(TAG, DroidXLibraryManager.decryptString(""));
        }
    }

    private void launchRemoveDialog(boolean isFile) {
        try {
            Intent removeDialog = new Intent(this, DialogRemoveFile.class);
            removeDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            removeDialog.putExtra(Constants.DX_MALWARE_REMOVE_TYPE, isFile);

            startActivity(removeDialog);
        } catch (Exception e) {
            DXLog.LOGE(TAG, DroidXLibraryManager.decryptString(""));
        }
    }

    private void registerReceivers() {

        // PACKAGE_INSTALL_RECEIVER_REGITER
        if (GlobalValues.getPackageInstallReceiverOption() == true) {
            DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
            if (packageInstallReceiver == null) {
                packageInstallReceiver = new PackageInstallReceiver();
            }
            IntentFilter filterPackageInstall = new IntentFilter();
            filterPackageInstall.addAction(DroidXLibraryManager.decryptString(""));
            filterPackageInstall.addDataScheme(DroidXLibraryManager.decryptString(""));
            registerReceiver(packageInstallReceiver, filterPackageInstall);
        }

        // SDCARD_MOUNT_RECEIVER_REGITER
        if (GlobalValues.getSDCardMountReceiverOption() == true && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (sdCardMountReceiver == null) {
                sdCardMountReceiver = new SDCardMountedReceiver();
            }
            IntentFilter filterSDCardMount = new IntentFilter();
            filterSDCardMount.addAction(DroidXLibraryManager.decryptString(""));
            filterSDCardMount.addDataScheme(DroidXLibraryManager.decryptString(""));
            registerReceiver(sdCardMountReceiver, filterSDCardMount);
        }
    }

    private void handleScanResult(int action, boolean suspended, ScanResult result) {
        int removeType;
        int once;
        int notifyAction;
        int storeType;

        // Action 19 maps to once 19, notify action 33, store 2 and removeType 1. Any other action
        // maps to 17, 32, 3 and 2.
        if (action == 19) {
            once = 19;
            notifyAction = 33;
            storeType = 2;
            removeType = 1;
        } else {
            storeType = 3;
            notifyAction = 32;
            once = 17;
            removeType = 2;
        }
        // Stored so that later dispatchMalwareResultFor calls report the same removeType as this
        // scan.
        this.removeType = removeType;

        boolean success = true;
        if (result != null) {
            // A negative result type is fully handled in handleRemovalIfNeeded, which skips the
            // branches below.
            if (!handleRemovalIfNeeded(action, removeType, once, suspended, result)) {
                if (GlobalValues.isbDefaultRemoveDialogMode()) {
                    if (result.getResultCode() < 2) {

                        // A detection with result code below 2 in dialog mode is notified directly
                        // on API 29+. Earlier versions store it and queue notify action 33 or 32.
                        // In both cases success is set to false, so completeScan is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            notifyRealtimeResult(action, storeType, suspended, result);
                        } else {
                            storeAndNotify(notifyAction, storeType, suspended, result);
                        }
                        success = false;

                    } else {
                        // A result code of 2 or more is reported to the listener as 0.
                        notifyCallback(action, 0);
                    }
                } else {
                    // In non-dialog mode, both branches dispatch with type 1, but only a code
                    // below 2 stores the result first.
                    if (result.getResultCode() < 2) {
                        GlobalValues.setMalwareStore(result, storeType);
                        dispatchMalwareResult(removeType, suspended, once, 1);
                    } else {
                        dispatchMalwareResult(removeType, suspended, once, 1);
                    }
                }
            }
        } else {
            if (GlobalValues.isbDefaultRemoveDialogMode()) {
                notifyCallback(action, 0);
            } else {
                dispatchMalwareResult(removeType, suspended, once, 1);
            }
        }
        // Every path completes the scan except a dialog-mode detection with result code below 2.
        if (success) {
            ScanController.completeScan(scanController);
        }
    }

    /**
     * 리얼타임 스캔 검출 결과를 Notification Bar에 notification으로 노출한다.
     *
     * @param action      19 이면 파일, 64 이면 앱 검출
     * @param storeType   결과 저장소 종류 (사용하지 않음)
     * @param suspended   notification action 에 함께 전달되는 값
     * @param result      검출 결과
     */
    private void notifyRealtimeResult(int action, int storeType, boolean suspended, ScanResult result) {
        if (result != null) {
            // The channel is created before any notification is posted on it.
            String REALTIME_NOTIFICATION_CHANNEL_NAME = getString(getResources().getIdentifier(
                    Constants.REALTIME_NOTIFICATION_CHANNEL_NAME, DroidXLibraryManager.decryptString(""),
                    getPackageName()));
            NotificationUtil.CreateNotificationChannel(getApplicationContext(),
                    REALTIME_NOTIFICATION_CHANNEL_NAME,
                    Constants.DX_REALTIME_NOTIFICATION_CHANNEL_ID, null);
            String pkgName = null;
            if (result.getPackageName() != null) {
                pkgName = result.getPackageName();
            } else {
                // When no package name exists, a timestamp suffix gives each file detection its
                // own key, and so its own notification id.
                pkgName = DroidXLibraryManager.decryptString("") + System.currentTimeMillis();
            }
            showNotification(action, suspended, pkgName, result.getTargetPath());
        }
    }

    /**
     * 검출 결과를 저장소에 저장하고, 핸들러에 action 을 전달한다.
     *
     * @param action      핸들러에 전달할 action
     * @param storeType   결과를 저장할 저장소 종류
     * @param suspended   핸들러에 함께 전달되는 값
     * @param result      검출 결과
     */
    private void storeAndNotify(int action, int storeType, boolean suspended, ScanResult result) {
        // The result is stored before the action is queued, so the handler sees it when the queued
        // action runs.
        GlobalValues.setMalwareStore(result, storeType);
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, action);
        bundle.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, suspended);
        sendToHandler(bundle);
    }

    private void notifyCallback(int action, int result) {
        if (callbackListener == null) {
            DXLog.LOGE(TAG, DroidXLibraryManager.decryptString(""));
            stopSelf();
            return;
        }
        // Only actions 64 and 19 produce a callback. Any other action returns without one.
        if (action == 64) {
            callbackListener.callbackRealTimeMalware(result);
        } else if (action == 19) {
            callbackListener.callbackMalware(result);
        }
    }

    /**
     * 검출 타입이 음수이면 결과를 바로 전달한다.
     *
     * @param action     검출 action 을 나타낸다.
     * @param removeType 콜백에 전달할 제거 종류를 나타낸다.
     * @param mOnce      app or file 를 나타낸다.
     * @param suspended  suspended여부를 나타낸다.
     * @param result     악성코드 판별 결과값
     *
     * @return 결과를 전달했는지 여부
     */
    private boolean handleRemovalIfNeeded(int action, int removeType, int mOnce, boolean suspended, ScanResult result) {
        // A type of -1 or lower is reported as the result itself, and returning true keeps
        // handleScanResult from running its other branches, while completeScan still runs.
        if (result.getType() <= -1) {
            if (!GlobalValues.isbDefaultRemoveDialogMode()) {
                dispatchMalwareResult(removeType, suspended, mOnce, result.getType());
            } else {
                notifyCallback(action, result.getType());
            }
            return true;
        }
        return false;
    }

    private void sendInitBundle() {
        DXLog.LOGD(TAG, DroidXLibraryManager.decryptString(""));
        Bundle bundle = new Bundle();
        // Uses action 0, the same code handleIntent sends when the start intent has no action
        // extra.
        bundle.putInt(Constants.DX_ACTION, 0);
        sendToHandler(bundle);
    }

}
