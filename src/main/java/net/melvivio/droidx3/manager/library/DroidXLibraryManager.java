/*
 * Keeps one app-wide manager that starts, binds and stops a ServiceController-based background
 * service and forwards scan, rooting-check and update requests to it as Bundles tagged with an
 * action code. Binding is asynchronous: startService only asks for the bind, and the
 * ServiceConnection later fills in the service field, attaches the callback listener, optionally
 * posts an ongoing notification on a worker thread and initializes the service. Each request goes
 * through sendToService, which logs an error and drops the request while no service is connected.
 * When notifications are enabled, a repeating alarm to LibraryParentCheckReceiver is scheduled
 * with the notification and cancelled with it. The bound flag and the service class name are
 * static and shared by every caller.
 */
package net.melvivio.droidx3.manager.library;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.List;

import net.melvivio.droidx3.ModuleConstants;
import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;
import net.melvivio.droidx3.notification.DroidXNotificationChannelListener;
import net.melvivio.droidx3.notification.NotificationUtil;
import net.melvivio.droidx3.receiver.LibraryParentCheckReceiver;
import net.melvivio.droidx3.view.ActivityNotificationServiceInfo;

import galvavio.ClientProvider;
import galvavio.ServiceController;

public class DroidXLibraryManager {
    private static final String logTag = "";
    // / 바인드 유지 여부
    private static boolean bound = false;
    // /서비스 클래스 명
    private static String serviceClassName = ServiceController.class.getName();
    /**
     * Created by the first getInstance call that takes a Context; later calls return it unchanged,
     * keeping the Context and service class passed the first time.
     */
    private static DroidXLibraryManager instance = null;
    private DroidXCallbackListenerV2 callbackListener = null;
    private DroidXNotificationChannelListener notificationChannelListener = null;
    /**
     * Read when the service connects and in startService and stopService; when true, the ongoing
     * notification and the parent-check alarm are shown and cancelled together with the service.
     */
    private boolean notificationUse = false;
    private Context context;
    private Class<ServiceController> serviceClass;
    /**
     * Set in onServiceConnected or setService and cleared on a failed connection, a disconnect or
     * stopService; while null, sendToService delivers nothing.
     */
    private ServiceController service = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            try {
                // Works only when the service's onBind returns a binder that implements
                // ClientProvider; any other binder throws ClassCastException, which the catch
                // below turns into a null service.
                service = ((ClientProvider) iBinder).getClient();
                // / 서비스와 성공적으로 연결 되었을 경우
                if (service != null) {
                    bound = true;
                    if (callbackListener != null) {
                        // The listener is attached before initializeDroidXService is called, so it
                        // is in place when initialization starts.
                        service.setDXCallbackListener(callbackListener);
                    }

                    if(notificationUse) {
                        // The notification is built on a separate thread, so onServiceConnected
                        // does not wait for channel creation and alarm scheduling.
                        new Thread(new Runnable(){
                            public void run() {
                                runShowNotification(DroidXLibraryManager.this);
                            }
                        }).start();
                    }

                    service.initializeDroidXService();
                } else {
                    DXLog.LOGE(logTag,
                            decryptString(""));
                }

            } catch (Exception e) {
                service = null;
                DXLog.LOGE(logTag,
                        decryptString("") + e.getMessage());
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            DXLog.LOGE(logTag,
                    decryptString(""));

            // stopService runs while bound is still true, so it attempts unbindService and clears
            // service before the flag is reset below.
            stopService();
            bound = false;
            service = null;
        }
    };

    private DroidXLibraryManager(Context context, Class serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    /**
     * Uses the same receiver class, extra and request code -60876 as scheduleParentCheck, so these
     * lookups find the PendingIntent that method registered.
     */
    private void cancelParentCheck(){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(decryptString(""));
        Intent intent = new Intent(context, LibraryParentCheckReceiver.class);
        intent.putExtra(Constants.DX_NOTIFICATION_PARENT_NAME, context.getPackageName());
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is
        // cancelled unless an alarm was scheduled earlier.
        PendingIntent sender = PendingIntent.getBroadcast(context, -60876, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if(sender != null) {
            DXLog.LOGD(logTag, decryptString(""));
            sender.cancel();

            sender = PendingIntent.getBroadcast(context, -60876, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if(sender != null) {
                alarmManager.cancel(sender);
                sender.cancel();
            }
        }
    }

    private boolean bindDroidXService(){
        // On Android O and later, an existing binding is dropped first so serviceConnection is not
        // bound a second time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (bound)
                unbindDroidXService();
        }

        Intent intent = new Intent(context, serviceClass);
        // bound reflects only whether the bind request was accepted; the connection itself arrives
        // later in onServiceConnected.
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    /**
     * The private constructor picks the service class by package name; if that class cannot be
     * loaded, the instance keeps a null context, and startService and chkProc then return false.
     */
    public static DroidXLibraryManager getInstance(Context context) {
        if (instance == null)
            instance = new DroidXLibraryManager(context);

        return instance;
    }

    private void showNotification(){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(decryptString(""));
        if (notificationManager != null) {
            // Removes the previous notification and its alarm first, so a repeated call replaces
            // them and restarts the alarm instead of adding another.
            cancelParentCheck();
            notificationManager.cancel(-60876);
        }

        String message = "";
        String titile = "";
        Intent notificationIntent = new Intent(context, ActivityNotificationServiceInfo.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        String app_icon_resId = decryptString("");
        String pkgName = context.getPackageName();

        // getIdentifier returns 0 when no resource with that name exists in the app package.
        int appIcon = context.getResources()
                .getIdentifier(Constants.DX_NOTIFICATION_ICON_W_RES_ID, app_icon_resId, pkgName);

        // If either string resource is missing, getString throws and the catch leaves title and
        // message at their initial values.
        try {
            message = context.getString(context.getResources()
                    .getIdentifier(Constants.NOTIFICATION_MSG, decryptString(""), context.getPackageName()));
            titile = context.getString(context.getResources()
                    .getIdentifier(Constants.NOTIFICATION_TILE, decryptString(""), context.getPackageName()));
        } catch (Exception e) {
            DXLog.LOGE(logTag, decryptString("") + e.getMessage());
        }

        Notification.Builder builder = null;

        // From Android O a notification needs a channel, so the channel is created through
        // NotificationUtil before the builder is given its id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = decryptString("");
            String CHANNEL_ID = Constants.DX_NOTIFICATION_CHANNEL_ID;
            NotificationUtil.CreateNotificationChannel(context, channelName, CHANNEL_ID, notificationChannelListener);
            builder = new Notification.Builder(context, CHANNEL_ID);

        } else {
            builder = new Notification.Builder(context);
        }

        Notification notification = builder.setContentIntent(contentIntent)
                // 상태바 아이콘 지정
                .setSmallIcon(appIcon)
                .setTicker(titile)
                .setWhen(0)
                // 펼쳐지는 노티 영역
                .setContentTitle(titile)
                // 펼쳐지는 노티 내용
                .setContentText(message)
                .build();

        DXLog.LOGD(logTag, decryptString(""));
        // Replaces whatever flags the builder set with FLAG_ONGOING_EVENT, which keeps the
        // notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        if (notificationManager != null)
            notificationManager.notify(-60876, notification);

        // The alarm is scheduled only after the notification has been posted.
        scheduleParentCheck();
    }

    private void scheduleParentCheck(){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(decryptString(""));
        Intent intent = new Intent(context, LibraryParentCheckReceiver.class);
        intent.putExtra(Constants.DX_NOTIFICATION_PARENT_NAME, context.getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(context, -60876, intent, PendingIntent.FLAG_IMMUTABLE);

        if(alarmManager != null) {
            DXLog.LOGD(logTag, decryptString(""));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The first alarm fires 60 * 1000 = 60000 ms (one minute) after the current
                // elapsed time, then repeats every INTERVAL_DAY.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000, AlarmManager.INTERVAL_DAY, sender);
            } else {
                // Before Android O the alarm repeats every 60000 ms.
                alarmManager.setRepeating(AlarmManager.RTC, SystemClock.elapsedRealtime(), 60 * 1000, sender);
            }
        }
    }

    /**
     * Reports whether a running service matches both serviceClassName and this app's package name;
     * returns false when the context is null or the ActivityManager is unavailable.
     */
    public boolean chkProc() {
        boolean isRun = false;
        if (context == null) {
            return isRun;
        }

        List<ActivityManager.RunningServiceInfo> list = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(decryptString("")));
        if (am != null) {
            // Looks at no more than 1000 running services.
            list = am.getRunningServices(1000);
        }

        if (list != null) {
            for (ActivityManager.RunningServiceInfo service : list) {

                String className = service.service.getClassName();
                String packageName = service.service.getPackageName();

                if (serviceClassName.equals(className) && context.getPackageName().equals(packageName)) {
                    isRun = true;
                    break;
                }
            }
        }
        return isRun;
    }

    public String getDroidXFullVersionText() {
        StringBuilder versionCodeBuilder = new StringBuilder();
        versionCodeBuilder.append(decryptString(""))
                .append(ModuleConstants.DroidXReleaseVersion)
                .append(decryptString(""))
                .append(ModuleConstants.DroidXBuildVersion)
                .append(decryptString(""))
                .append(GlobalValues.getInstalledPatternVersion())
                .append(decryptString(""))
                .append(GlobalValues.getEmbeddedPatternVersion())
                .append(decryptString(""));

        return versionCodeBuilder.toString();
    }

    /**
     * Codes 0 to 4 select release, build, installed pattern, embedded pattern and engine versions;
     * for example, 2 returns GlobalValues.getInstalledPatternVersion(), and any other code returns
     * the default string.
     */
    public String getDroidXVersion(int version) {
        String versionStr = "";
        switch (version) {
            case 0:
                versionStr = ModuleConstants.DroidXReleaseVersion;
                break;
            case 1:
                versionStr = ModuleConstants.DroidXBuildVersion;
                break;
            case 2:
                versionStr = GlobalValues.getInstalledPatternVersion();
                break;
            case 3:
                versionStr = GlobalValues.getEmbeddedPatternVersion();
                break;
            case 4:
                versionStr = GlobalValues.getEngineVersion();
                break;
            default :
                versionStr = decryptString("");
                break;
        }
        return versionStr;
    }

    /**
     * <pre>
     * 	빠른 악성 앱 검사
     * </pre>
     */

    public void runFastMalwareScan() {
        Bundle bundle = new Bundle();
        // Fast and full malware scans send the same action 17 and differ only in the global
        // fast-scan mode, which is set before the message is sent.
        bundle.putInt(Constants.DX_ACTION, 17);
        GlobalValues.setFastscanMode(1);
        sendToService(bundle);
    }

    /**
     * <pre>
     *      전체 악성앱 검사
     * </pre>
     */
    public void runMalwareScan() {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, 17);
        GlobalValues.setFastscanMode(0);
        sendToService(bundle);
    }

    /**
     * <pre>
     * 	루팅 체크
     * </pre>
     */
    public void runRootingCheck() {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, 16);
        sendToService(bundle);
    }

    public void runRootingScan() {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, 26);
        sendToService(bundle);
    }

    /**
     * <pre>
     * 	SD카드 선택 검사
     * </pre>
     *
     * @param path
     *            검사할 경로(파일, 폴더)
     */
    public void runSDCardCustomScan(String path) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, 19);
        bundle.putString(Constants.DX_FILE_PATH, path);
        sendToService(bundle);
    }

    /**
     *
     * <pre>
     * 	SD카드 검사
     * </pre>
     */
    public void runSDCardScan() {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, 18);
        // Resets the global fast-scan mode to 0, so a fast mode left by runFastMalwareScan does
        // not carry over.
        GlobalValues.setFastscanMode(0);
        sendToService(bundle);
    }

    /**
     *
     * <pre>
     * 	업데이트
     * </pre>
     */
    public void runUpdate() {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, 2);
        sendToService(bundle);
    }

    /**
     *
     * <pre>
     * 	서비스 시작
     * </pre>
     */

    public boolean startService() {

        boolean result = false;
        if (context == null)
            return false;
        // On Android O and later the service is only bound, never started with
        // Context.startService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (service == null) {
                // A true result means only that the bind request was accepted; service stays null
                // until onServiceConnected runs, so requests sent right after this call are
                // dropped.
                result = bindDroidXService();
                // bind 실패
                if (!result)
                    DXLog.LOGE(logTag,decryptString(""));

            }
            else {
                //서비스 내부 콜백
                if (callbackListener != null) {
                    // Already connected: repeats the post-connection steps, so a new callback
                    // listener or notification setting takes effect without rebinding.
                    service.setDXCallbackListener(callbackListener);
                }
                if (notificationUse) {
                    new Thread(new Runnable(){
                        public void run() {
                            runShowNotification(DroidXLibraryManager.this);
                        }
                    }).start();
                }
                service.initializeDroidXService();
            }
        } else {
            // /서비스 컴포넌트, 인텐트 실행
            ComponentName comName = new ComponentName(context.getPackageName(), serviceClass.getName());
            Intent intent = new Intent();
            intent.setComponent(comName);
            // startService returns null when the component cannot be found or started.
            ComponentName compName = context.startService(intent);

            if (compName == null) {
                DXLog.LOGE(logTag, decryptString("") + comName);
            }

            else {
                // /서비스 바인드
                result = bindDroidXService();
                // If the bind fails, the service started just above is stopped so it does not keep
                // running unbound.
                if (!result)
                    context.stopService(intent);
            }
        }

        DXLog.LOGD(logTag, decryptString("") + result
                + decryptString("") + bound);

        return result;
    }

    /**
     *
     * <pre>
     * 	서비스 죽이기
     * </pre>
     */
    public boolean stopService() {

        boolean result = false;

        // Cancels the notification and alarm only when notifications are enabled, since only then
        // were they created.
        if (notificationUse) {
            cancelNotification();
            cancelParentCheck();
        }

        result = unbindDroidXService();

        // / 서비스 컴포넌트, 인텐트 실행
        ComponentName comName = new ComponentName(context.getPackageName(), serviceClass.getName());
        Intent intent = new Intent(context, ServiceController.class);
        intent.setComponent(comName);
        // Non-short-circuit OR: the service is always stopped, and the result is true if either
        // the unbind or the stop succeeded.
        result = result| context.stopService(intent);


        DXLog.LOGD(logTag, decryptString("") + result + decryptString("")
                + bound);
        // / 서비스 클라이언트 널처리
        service = null;

        return result;
    }

    /**
     * Returns null, after logging an error, if no instance has been created by one of the Context
     * overloads.
     */
    public static DroidXLibraryManager getInstance() {
        if (instance == null) {
            DXLog.LOGE(logTag, decryptString(""));
        }

        return instance;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static DroidXCallbackListenerV2 getCallbackListener(DroidXLibraryManager target) {
        return target.callbackListener;
    }

    /**
     * Even when the instance already exists, the static serviceClassName is overwritten, which
     * changes what chkProc looks for; the stored serviceClass stays as first given.
     */
    public static DroidXLibraryManager getInstance(Context context, Class serviceClass) {
        if (instance == null) {
            instance = new DroidXLibraryManager(context, serviceClass);
        }
        serviceClassName = serviceClass.getName();
        return instance;
    }

    public static ServiceController getService(DroidXLibraryManager target) {
        return target.service;
    }

    /**
     * Loads the service class by name, with one name for a specific package and another built
     * around the app's own package name.
     */
    private DroidXLibraryManager(Context context) {
        Class<?> cls = null;
        this.context = context;

        try {
            String packageName = this.context.getPackageName();
            if (packageName.equals(decryptString(""))) {
                cls = Class.forName("");
            } else {
                cls = Class.forName(decryptString("")
                        + this.context.getPackageName() + decryptString(""));
            }
            this.serviceClass = (Class<ServiceController>) cls;
            serviceClassName = this.serviceClass.getName();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // On failure both fields are cleared; startService and chkProc check context and
            // return false.
            this.context = null;
            this.serviceClass = null;
        }
    }

    /**
     * Replaces the connected client directly, skipping the steps onServiceConnected performs.
     */
    public static ServiceController setService(DroidXLibraryManager target, ServiceController set) {
        target.service = set;

        return target.service;
    }

    /**
     * Static entry used by the worker threads in the connection callback and startService.
     */
    public static void runShowNotification(DroidXLibraryManager target) {
        target.showNotification();
    }

    public static boolean getNotificationUse(DroidXLibraryManager target) {
        return target.notificationUse;
    }

    /**
     * Changes the static flag directly; unbindDroidXService calls unbindService only while this
     * flag is true.
     */
    public static boolean setBound(boolean flag) {
        bound = flag;
        return bound;
    }

    /**
     * Requests are not queued: with no connected service the Bundle is discarded after logging.
     */
    private void sendToService(Bundle bundle) {
        if (service != null)
            service.sendMessage(bundle);
        else
            DXLog.LOGE(logTag, decryptString(""));
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(decryptString(""));
        if (notificationManager != null) {
            notificationManager.cancel(-60876);
        }
    }

    /**
     * Returns false when not bound or when unbindService throws; the finally block clears bound in
     * both of those bound cases.
     */
    private boolean unbindDroidXService() {
        boolean isSuccess = false;
        if (bound) {
            try {
                context.unbindService(serviceConnection);
                isSuccess = true;
            } catch (Exception e) {
                DXLog.LOGE(logTag, e.getMessage());
            } finally {
                bound = false;
            }
        }
        return isSuccess;
    }

    // XOR-decodes a string, alternating keys 0x47 / 0x65 from the last character backwards
    public static String decryptString(Object obj) {
        // The cast throws ClassCastException for a non-String argument.
        char[] chars = ((String) obj).toCharArray();
        int i = chars.length;
        // The loop XORs the last character with 0x47 and the one before it with 0x65, then repeats
        // for each earlier pair; for an odd length the first character gets 0x47.
        for (--i; i >= 0; --i) {
            chars[i] ^= 0x47;
            if (i <= 0)
                break;
            --i;
            chars[i] ^= 0x65;
        }
        return new String(chars);
    }

    public String getDroidXPatternVersion() {
        return GlobalValues.getInstalledPatternVersion();
    }

	/**
	 * Takes effect on the next connection or the next startService call, where it is passed to the
	 * service.
	 */
	public void setDXCallbackListener(DroidXCallbackListenerV2 callbackListener) {
		this.callbackListener = callbackListener;
	}

    public void setDefaultRemoveDialogMode(boolean setDefaultRemoveDialogMode){
        GlobalValues.setbDefaultRemoveDialogMode(setDefaultRemoveDialogMode);
    }

	public void setIntroView(boolean isSetIntro) {
        GlobalValues.setIntroView(isSetIntro);
	}
	
	public void setLogView(boolean isSetLogView) {
        GlobalValues.setDXLogView(isSetLogView);
	}

    @TargetApi(android.os.Build.VERSION_CODES.O)
    public void setNotificationChannelListener(DroidXNotificationChannelListener listener){
        notificationChannelListener = listener;
    }

    /**
     * Must be set before startService to affect the notification shown at connection time.
     */
    public void setNotificationUse(boolean notificationUse) {
        this.notificationUse = notificationUse;
    }

	public void setPackageInstallReceiverMode(boolean isSetPackageInstallReceiver) {
        GlobalValues.setPackageInstallReceiverOption(isSetPackageInstallReceiver);
	}

    public void setSDCardMountReceiverMode(boolean isSetSDCardMountReceiver){
        GlobalValues.setSDCardMountReceiverOption(isSetSDCardMountReceiver);
    }
	
	public void setUpdateMaxTime(int set) {
        GlobalValues.setUpdateMaxTime(set);
	}
	
	public void setUseStorage(boolean isSet) {
        GlobalValues.setUseStorage(isSet);
	}

}
