/*
 * Checks BeaconScanService on its own. Adverts are fed to its scanner callback. Its single
 * ACTION_BEACON_SS_SCAN_RESULT broadcast arrives only after between one and two seconds of
 * main-looper time. It holds the near T2T beacon once, even though that beacon was seen twice. It
 * leaves out the beacon received at -80. The result is a flat string, not JSON: each beacon is id,
 * tx power and battery joined by '_', and each entry ends in '|'.
 */
package kr.or.valsatec.longtermcare.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconScanServiceTest {

    @Test
    public void nearT2tBeaconIsReportedAfterTheScanWindowAndFarOneIsNot() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        final List<String> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("beacon_list"));
            }
        }, new IntentFilter(BeaconConst.ACTION_BEACON_SS_SCAN_RESULT));

        // Started with no intent, so the service uses whatever it does by default.
        Robolectric.buildService(BeaconScanService.class).create().startCommand(0, 1);
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BB"),
                ScanRecord.parseFromBytes(T2tAdvert.record('H', 'C', 400, 12, true)), -50, 0));
        // A second device, received much weaker at -80; it must not appear in the result.
        callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BC"),
                ScanRecord.parseFromBytes(T2tAdvert.record('L', 'C', 401, 13, true)), -80, 0));
        // The first device again at -49; the result still lists it once.
        callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BB"),
                ScanRecord.parseFromBytes(T2tAdvert.record('H', 'C', 400, 12, true)), -49, 0));

        // After one second no result has been sent yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, results.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, results.size());
        // "75" is the decoded high ('H') battery level for the reported beacon.
        assertEquals("0040000012_-51_75|", results.get(0));
    }
}
