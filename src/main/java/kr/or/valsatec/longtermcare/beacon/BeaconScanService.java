/*
 * Runs one two-second Bluetooth LE scan each time the service is started, then broadcasts the
 * nearby recognised beacons within the app and stops itself. onStartCommand gets the adapter and
 * scanner and calls scanDevice21. That method registers a callback, posts a delayed stop on
 * mHandler and starts the scan. Callbacks keep beacons that BeaconSsUtil recognises and whose
 * estimated distance is within BeaconConst.BEACON_RESTRICT_DISTANCE, adding them to mScanList. The
 * delayed task reads that list through sendScanResult, calls stopSelf, and onDestroy then stops
 * the scanner.
 */
package kr.or.valsatec.longtermcare.beacon;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppLogger;

/**
* 서비스 시작시 지정된 시간(2초) 동안 비콘 스캔한 후 결과를 브로드 캐스트로 전송 (출석 체크 용)
*/
public class BeaconScanService extends Service {
	private static final String  TAG               = BeaconScanService.class.getSimpleName();
	/**
	 * Length of the scan window; each delayed stop task fires this long after it is posted.
	 */
	private static final long    SS_BEACON_SCAN_TIME_MS = 2 * 1000;

	private BluetoothLeScanner      mLeScanner;
	private BluetoothAdapter        mBtAdapter;
	private Handler                 mHandler;

	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private ScanCallback mScanCallback;

	/**
	 * Entries are "id_txPower_battery" strings and may repeat, because one beacon can be reported
	 * many times in a scan; sendScanResult removes the repeats.
	 */
	private ArrayList<String> mScanList = new ArrayList<>();

	public BeaconScanService() {
	}

	/**
	 * Ratio of rssi to txPower. Both are normally negative, so the ratio is positive. Example:
	 * txPower -59, rssi -59 gives ratio 1.0, so 0.89976 * 1 + 0.111 = 1.01076. With rssi -30 the
	 * ratio is about 0.508, and 0.508^10 is about 0.0011.
	 */
	private double getDistance(int txPower, int rssi) {
		double distance = 0;

		// An rssi of 0 leaves distance at 0, so that reading always passes the distance check.
		if (rssi != 0) {
			// txPower 대비 RSSI 비율로 거리 추정
			double ratio = ((double) rssi) / txPower;

			if (ratio < 1.0) {
				distance = Math.pow(ratio, 10.0);
			}
			else {
				distance = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
			}
		}

		return distance;
	}

	@SuppressLint("NewApi")
	private void scanDevice18() {
		mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				AppLogger.logInfo(TAG, "onLeScan() " + device.toString());
				BeaconSsUtil beacon = new BeaconSsUtil();

				if (scanRecord == null) {
					return;
				}

				if (beacon.isSsBeacon(scanRecord)) {
					int txPower = Integer.valueOf(beacon.getTxPower(scanRecord));
					double distance = getDistance(txPower, rssi); // rssi 거리
					if(distance <= BeaconConst.BEACON_RESTRICT_DISTANCE) {
						// Battery is part of the key, so one beacon reporting two battery values
						// stays as two entries even after deduplication.
						String deviceInfo = beacon.getBeaconId(scanRecord) + "_" + beacon.getTxPower(scanRecord) + "_" + beacon.getBattery(scanRecord);
						mScanList.add(deviceInfo);
						AppLogger.logDebug(TAG, "[LE Scan] SS Beacon : " + deviceInfo);
						AppLogger.logDebug(TAG, "[LE Scan] Distance : " + distance);
					}
					else {
						AppLogger.logDebug(TAG, "[LE Scan] Id : " + beacon.getBeaconId(scanRecord));
						AppLogger.logDebug(TAG, "[LE Scan] Distance : " + distance);
					}
				}
			}
		};

		// The list is cleared before the stop is posted, so the broadcast holds only this window's
		// results.
		mScanList.clear();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppLogger.logDebug(TAG, "stopScan()");
				sendScanResult();
				stopSelf();
			}
		}, SS_BEACON_SCAN_TIME_MS);
		mBtAdapter.startLeScan(mLeScanCallback);
		AppLogger.logDebug(TAG, "startScan()");
	}

	@SuppressLint("NewApi")
	private void scanDevice21() {
		// onStartCommand can run again while a scan is active; this stops the earlier callback
		// before mScanCallback is replaced.
		if (mLeScanner != null && mScanCallback != null) {
			mLeScanner.stopScan(mScanCallback);
		}
		mScanCallback = new ScanCallback() {
			@Override
			public void onBatchScanResults(List<ScanResult> results) {
				for (ScanResult result : results) {
					AppLogger.logInfo(TAG, "Scan Item : " + result.toString());
				}
			}
			@Override
			public void onScanResult(int callbackType, final ScanResult result) {
				BeaconSsUtil beacon = new BeaconSsUtil();
				if (result.getScanRecord() == null) {
					return;
				}

				if (beacon.isSsBeacon(result.getScanRecord().getBytes())) {
					int txPower = Integer.valueOf(beacon.getTxPower(result.getScanRecord().getBytes()));
					double distance = getDistance(txPower, result.getRssi());
					if(distance <= BeaconConst.BEACON_RESTRICT_DISTANCE) {
						String deviceInfo = beacon.getBeaconId(result.getScanRecord().getBytes()) + "_" + beacon.getTxPower(result.getScanRecord().getBytes()) + "_" + beacon.getBattery(result.getScanRecord().getBytes());
						mScanList.add(deviceInfo);
						AppLogger.logDebug(TAG, "SS Beacon : " + deviceInfo);
						AppLogger.logDebug(TAG, "Distance : " + distance);
					}
					else {
						AppLogger.logError(TAG, "Id : " + beacon.getBeaconId(result.getScanRecord().getBytes()));
						AppLogger.logError(TAG, "Distance : " + distance);
					}
				}
			}
		};

		mScanList.clear();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If Bluetooth is off, the scanner is null and nothing was scanned, so the service
				// stops without broadcasting.
				if (mLeScanner != null) {
					AppLogger.logDebug(TAG, "stopScan()");
					sendScanResult();
				}
				stopSelf();
			}
		}, SS_BEACON_SCAN_TIME_MS);
		// Low latency mode scans continuously through the short 2 s window.
		ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
		if (mLeScanner != null) {
			// The scan only starts when a scanner exists, but the delayed stop above is posted
			// either way, so the service still ends.
			mLeScanner.startScan(scanFilters(), settings, mScanCallback);
		}
		AppLogger.logDebug(TAG, "startScan()");
	}

	@SuppressLint("NewApi")
	private List<ScanFilter> scanFilters() {
		List<ScanFilter> filters = new ArrayList<>();
		// 조건 없는 필터 (모든 기기 스캔)
		ScanFilter emptyFilter = new ScanFilter.Builder().build();
		filters.add(emptyFilter);
		return filters;
	}

	/**
	 * A HashSet removes duplicates but loses order, and every entry is followed by "|". Example:
	 * ["A_1_2","A_1_2","B_3_4"] becomes "A_1_2|B_3_4|" in either order. An empty scan sends "".
	 */
	private void sendScanResult() {
		final StringBuilder beaconList = new StringBuilder();

		HashSet filterSet = new HashSet(mScanList);
		ArrayList<String> filterList = new ArrayList(filterSet);
		for (String beacon : filterList) {
			beaconList.append(beacon).append("|");
		}
		
		Intent intent = new Intent(BeaconConst.ACTION_BEACON_SS_SCAN_RESULT);
		intent.putExtra("beacon_list", beaconList.toString());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppLogger.logDebug(TAG, "onCreate()");

		// The no-argument Handler uses the looper of the thread running onCreate, the main thread,
		// so the delayed stop runs there.
		mHandler = new Handler();
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		AppLogger.logDebug(TAG, "onDestroy()");
		if (mLeScanner != null) {
			mLeScanner.stopScan(mScanCallback);
		}
		mHandler = null;

		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.logDebug(TAG, "onStartCommand()");

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBtAdapter = bluetoothManager.getAdapter();
		// getBluetoothLeScanner returns null when Bluetooth is off; scanDevice21 handles that
		// case.
		mLeScanner = mBtAdapter.getBluetoothLeScanner();

		scanDevice21();

		// NOT_STICKY: if the process is killed, the service is not restarted.
		return START_NOT_STICKY;
	}
}
