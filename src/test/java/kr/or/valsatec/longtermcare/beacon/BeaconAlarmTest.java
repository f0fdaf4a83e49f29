/*
 * Runs beacon monitoring end to end through its real hops. BeaconUtil schedules a repeating alarm.
 * Firing that alarm's PendingIntent starts BeaconService, which starts BeaconScanService. One
 * encrypted T2T advert is fed to the scanner callback the scan service registered. Idling the main
 * looper lets the scan close and the result come back as an ACTION_BEACON_LIST local broadcast.
 * That broadcast holds a JSON array of BeaconData. Robolectric only records started services, so
 * the test builds each recorded service itself, in the order the chain starts them.
 */
package kr.or.valsatec.longtermcare.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconAlarmTest {

    @Test
    public void monitoringAlarmStartsBeaconServiceWhichHandsTheScanOnAsBeaconList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device reports Bluetooth LE support and an enabled adapter, so the services find a
        // scanner to use.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Each ACTION_BEACON_LIST broadcast adds its beacon_list extra here; the end of the test
        // expects exactly one.
        final List<String> lists = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lists.add(intent.getStringExtra("beacon_list"));
            }
        }, new IntentFilter(BeaconConst.ACTION_BEACON_LIST));

        new BeaconUtil(app).setBeaconMonitoring("0040000012", "A0001");
        // The alarm that setBeaconMonitoring scheduled; its repeat interval must be the monitoring
        // scan interval constant.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(BeaconConst.BEACON_MONITORING_SCAN_INTERVAL, alarm.getIntervalMs());
        // Sending the alarm's operation stands for the alarm going off; the service it starts is
        // only recorded, not run.
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), started.getComponent().getClassName());

        // Flags 0 and start id 1; BeaconService in turn records a start of BeaconScanService.
        Robolectric.buildService(BeaconService.class, started).create().startCommand(0, 1);
        Intent scan = shadowOf(app).getNextStartedService();
        assertEquals(BeaconScanService.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildService(BeaconScanService.class, scan).create().startCommand(0, 1);
        // The callback BeaconScanService handed to the scanner; the test calls it directly as the
        // scan result source.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Low battery, cover closed, major 400, minor 12, received at RSSI -50.
        callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BB"),
                ScanRecord.parseFromBytes(T2tAdvert.record('L', 'C', 400, 12, true)), -50, 0));
        // Two seconds of main-looper time: the scan result broadcast needs more than one second,
        // as BeaconScanServiceTest shows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(1, lists.size());
        JSONArray list = new JSONArray(lists.get(0));
        assertEquals(1, list.length());
        BeaconData beacon = new Gson().fromJson(list.get(0).toString(), BeaconData.class);
        assertEquals("0040000012", beacon.mBeaconId);
        // The tx power comes from the advert, not the -50 RSSI; BeaconSsUtilTest gets the same -51
        // for these records.
        assertEquals("-51", beacon.mTxPower);
        // Battery "2" is what a low-battery ('L') record decodes to.
        assertEquals("2", beacon.mBattery);
    }
}
