package kr.or.valsatec.longtermcare.security.droidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.scan.ScanCallbackListener;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;
import net.melvivio.droidx3.manager.library.DroidXLibraryManager;
import net.melvivio.droidx3.view.DialogUnInstall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import kr.or.valsatec.longtermcare.R;

/**
 * The DroidX chain as DroidXLibraryManager, the service and ScanCallbackListener run it with the
 * engine stand-in: licence decision at init, then update, rooting check, malware scan, and the
 * screens ScanCallbackListener opens for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DroidXScanChainTest {
    private Application app;
    private DroidXLibraryService service;
    private DroidXLibraryManager manager;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        GlobalValues.getMalwareStore(1).clear();
        GlobalValues.getMalwareStore(3).clear();
        service = Robolectric.buildService(DroidXLibraryService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DroidXLibraryService.class),
                new ComponentName(app, DroidXLibraryService.class), service.onBind(null));
        ReflectionHelpers.setStaticField(DroidXLibraryManager.class, "instance", null);
        manager = DroidXLibraryManager.getInstance(app, DroidXLibraryService.class);
        manager.setDXCallbackListener(new ScanCallbackListener(app));
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // the manager is a process-wide singleton: leave none bound to this test's service
        ReflectionHelpers.setStaticField(DroidXLibraryManager.class, "instance", null);
    }

    /** Runs the update (what callbackInit(0) asks for) on a bound service; the rest follows from the callbacks. */
    private void runFromUpdate() {
        DroidXLibraryManager.setService(manager, service);
        service.setDXCallbackListener(DroidXLibraryManager.getCallbackListener(manager));
        manager.setUpdateMaxTime(5 * 1000);
        manager.runUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return intent;
    }

    @Test
    public void expiredLicenceIsReportedAtInitAndStopsTheChain() {
        manager.startService();
        shadowOf(Looper.getMainLooper()).idle();

        Intent alert = nextStarted();
        assertEquals(AlertMessageDrg.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getStringExtra("msg"), alert.getStringExtra("msg").endsWith("코드 : 4"));
    }

    @Test
    public void rootedDeviceOpensTheBlockingAlert() {
        ShadowBuild.setTags("release-keys,test-keys");
        runFromUpdate();

        Intent alert = nextStarted();
        assertEquals(AlertMessageDrg.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getStringExtra("msg"), alert.getStringExtra("msg").contains("루팅"));

        Robolectric.buildActivity(AlertMessageDrg.class, alert).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(alert.getStringExtra("msg"), message.getText().toString());
    }

    @Test
    public void detectedMalwareOpensTheListScreen() {
        PackageInfo malware = new PackageInfo();
        malware.packageName = "com.androidantivirus.testvirus";
        malware.applicationInfo = new ApplicationInfo();
        malware.applicationInfo.packageName = malware.packageName;
        malware.applicationInfo.sourceDir = "/data/app/testvirus/base.apk";
        shadowOf(app.getPackageManager()).installPackage(malware);
        runFromUpdate();

        Intent list = nextStarted();
        assertEquals(DroidXServiceListDel.class.getName(), list.getComponent().getClassName());
        int scanned = list.getIntExtra("DX_TotalSize", -1);
        assertTrue(scanned >= 1);
        Bundle malwares = list.getBundleExtra("DX_Malwares");
        assertEquals(1, malwares.size());
        ScanResult found = (ScanResult) malwares.getSerializable(malwares.keySet().iterator().next());
        assertEquals("com.androidantivirus.testvirus", found.getPackageName());

        DroidXServiceListDel screen = Robolectric.buildActivity(DroidXServiceListDel.class, list).setup().get();
        assertEquals(1, ((ListView) screen.findViewById(R.id.dx_list)).getAdapter().getCount());
        assertEquals(screen.getString(R.string.dx_list_summary, scanned, 1),
                ((TextView) screen.findViewById(R.id.dx_list_summary)).getText().toString());

        screen.findViewById(R.id.dx_list_confirm).performClick();
        assertTrue(screen.isFinishing());
        Intent uninstall = nextStarted();
        assertEquals(DialogUnInstall.class.getName(), uninstall.getComponent().getClassName());
        Robolectric.buildActivity(DialogUnInstall.class, uninstall).setup();
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.androidantivirus.testvirus", delete.getDataString());
    }
}
