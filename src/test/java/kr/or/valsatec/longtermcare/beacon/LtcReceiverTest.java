package kr.or.valsatec.longtermcare.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.receiver.LtcReceiver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LtcReceiverTest {

    @Test
    public void bootRearmsThePendingLaunchScanOnlyWhileItIsAhead() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        AlarmManager am = app.getSystemService(AlarmManager.class);
        PrefsHelper prefs = PrefsHelper.getInstance(app, "ltc_spref");
        prefs.putString("beacon_id_for_launching_app", "0040000012");

        prefs.putLong("beacon_start_time_for_launching_app", System.currentTimeMillis() - 60_000);
        new LtcReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());

        prefs.putLong("beacon_start_time_for_launching_app", System.currentTimeMillis() + 5 * 60_000);
        new LtcReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(4, shadowOf(am).getScheduledAlarms().size());
        Intent service = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(BeaconService.class.getName(), service.getComponent().getClassName());
        assertEquals(BeaconConst.BEACON_MODE_LAUNCHING_APP, service.getIntExtra("beacon_mode", 0));
    }
}
