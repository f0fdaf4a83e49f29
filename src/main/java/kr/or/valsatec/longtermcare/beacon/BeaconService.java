/*
 * Each start reads the mode, stops early when that mode's running window has passed or Bluetooth
 * is unavailable, and otherwise starts one BeaconScanService pass. The result comes back on a
 * local broadcast to scanResultReceiver, which converts it, hands it on and stops the service. The
 * scanning flag keeps repeated starts from launching a second scan while one is pending. The
 * receiver is registered in onCreate and unregistered in onDestroy, so results arrive only while
 * the service exists.
 */
package kr.or.valsatec.longtermcare.beacon;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import app.util.DateUtil;
import app.util.PrefsHelper;

/**
 * 비콘 알람(BeaconUtil)이 시작하는 서비스.
 * BeaconScanService로 한 번 스캔하고, 그 결과("id_tx_batt|...")를 JSON 목록으로 바꿔 모드별로 넘긴다.
 * 모니터링 / 스캔 : 로컬 브로드캐스트 ACTION_BEACON_LIST (beacon_list = [{BEACON_ID, TX_POWER, BATTERY}])
 * 앱 실행 : 저장된 비콘이 보이면 앱을 beacon_list 와 함께 실행한다.
 * 각 모드의 수행 시간이 지나면 알람을 해제한다.
 */
public class BeaconService extends Service {
	private static final String TAG = BeaconService.class.getSimpleName();

	/**
	 * Holds the latest start's mode; the receiver reads it, so a later start with another mode
	 * changes how a pending result is handed on.
	 */
	private int mode = BeaconConst.BEACON_MODE_SCAN_ALL;
	private boolean scanning;

	private final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cleared first so a later start may scan again.
			scanning = false;
			handOn(toJson(intent.getStringExtra("beacon_list")));
			// stopSelf without a start id stops the service even if further starts arrived
			// meanwhile.
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LocalBroadcastManager.getInstance(this).registerReceiver(scanResultReceiver,
				new IntentFilter(BeaconConst.ACTION_BEACON_SS_SCAN_RESULT));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(scanResultReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Falls back to scan-all when the intent or its extra is missing.
		mode = intent != null ? intent.getIntExtra("beacon_mode", BeaconConst.BEACON_MODE_SCAN_ALL) : BeaconConst.BEACON_MODE_SCAN_ALL;
		AppLogger.logDebug(TAG, "onStartCommand() mode : " + mode);

		PrefsHelper prefs = PrefsHelper.getInstance(this, "ltc_spref");
		long now = DateUtil.nowMillis();
		BeaconUtil beaconUtil = new BeaconUtil(this);
		// Monitoring lasts from its stored start time for BEACON_MONITORING_SCAN_FINISH_TIME; past
		// that the alarm is cancelled and nothing is scanned.
		if (mode == BeaconConst.BEACON_MODE_MONITORING
				&& now > prefs.getLong("beacon_monitoring_start_time") + BeaconConst.BEACON_MONITORING_SCAN_FINISH_TIME) {
			beaconUtil.cancelBeaconMonitoring();
			stopSelf();
			return START_NOT_STICKY;
		}
		if (mode == BeaconConst.BEACON_MODE_LAUNCHING_APP
				&& now > prefs.getLong("beacon_start_time_for_launching_app") + BeaconConst.BEACON_LAUNCHING_APP_END_SCAN_TIME) {
			beaconUtil.cancelBeaconLaunchingApp();
			stopSelf();
			return START_NOT_STICKY;
		}

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
		// A missing adapter or a disabled one ends this start without scanning.
		if (adapter == null || !adapter.isEnabled()) {
			AppLogger.logError(TAG, "Bluetooth is off.");
			stopSelf();
			return START_NOT_STICKY;
		}

		// Only one scan is started until its result clears the flag.
		if (!scanning) {
			scanning = true;
			startService(new Intent(this, BeaconScanService.class));
		}
		// NOT_STICKY: a killed service is not recreated by the system.
		return START_NOT_STICKY;
	}

	private JSONArray toJson(String scanList) {
		JSONArray list = new JSONArray();
		if (scanList == null) {
			return list;
		}
		// E.g. "A1_-59_90|B2_-60" gives one object {BEACON_ID:"A1", TX_POWER:"-59", BATTERY:"90"};
		// "B2_-60" has two fields and is skipped, fields past the third are ignored, and values
		// stay strings.
		for (String beacon : scanList.split("\\|")) {
			String[] fields = beacon.split("_");
			if (fields.length < 3) {
				continue;
			}
			try {
				JSONObject obj = new JSONObject();
				obj.put("BEACON_ID", fields[0]);
				obj.put("TX_POWER", fields[1]);
				obj.put("BATTERY", fields[2]);
				list.put(obj);
			} catch (JSONException e) {
				AppLogger.logError(TAG, e.getLocalizedMessage());
			}
		}
		return list;
	}

	private void handOn(JSONArray list) {
		AppLogger.logDebug(TAG, "beacon_list : " + list);
		if (mode != BeaconConst.BEACON_MODE_LAUNCHING_APP) {
			Intent intent = new Intent(BeaconConst.ACTION_BEACON_LIST);
			intent.putExtra("beacon_list", list.toString());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			return;
		}

		String beaconId = PrefsHelper.getInstance(this, "ltc_spref").getString("beacon_id_for_launching_app");
		// The match is a text search for the quoted id in the serialized list, across all three
		// fields of every entry.
		if (beaconId == null || !list.toString().contains("\"" + beaconId + "\"")) {
			return;
		}
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			// The launching alarm is cancelled only when a launch intent exists, just before the
			// app is started.
			new BeaconUtil(this).cancelBeaconLaunchingApp();
			// NEW_TASK is needed to start an activity from a service context.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launch.putExtra("beacon_list", list.toString());
			startActivity(launch);
		}
	}
}
