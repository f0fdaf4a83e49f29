/*
 * Schedules and cancels AlarmManager alarms that start BeaconService in one of two modes.
 * Monitoring uses one repeating alarm carrying a beacon id and approval number. Launching the app
 * uses four staggered repeating alarms. Public methods do nothing without BLE support; otherwise
 * they save state to "ltc_spref" preferences and then set or cancel alarms. Each PendingIntent is
 * found by request code plus a bare BeaconService intent, which works because Intent matching
 * ignores extras.
 */
package kr.or.valsatec.longtermcare.beacon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.DateUtil;
import app.util.AppLogger;
import app.util.PrefsHelper;
import app.util.LtcUtils;

public class BeaconUtil {
	private static final String TAG = "BeaconUtil";
	private Context mContext;

	public BeaconUtil(Context context) {
		mContext = context;
	}

	/**
	 * Every public set or cancel method returns early when this is false.
	 */
	public boolean isSupportBeacon() {
		PackageManager pm = mContext.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists. So this
	 * is true only while the monitoring alarm's PendingIntent is alive, and false after
	 * cancelAlarm cancels it.
	 */
	public boolean isOngoingBeaconMonitoring() {
		PendingIntent pendingIntent = null;
		Intent intent = new Intent(mContext, BeaconService.class);
		// From Android 12 (S) a PendingIntent must declare mutability, so every lookup here adds
		// FLAG_IMMUTABLE on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getService(mContext, BeaconConst.REQ_CODE_FOR_MONITORING, intent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
		}
		else {
			pendingIntent = PendingIntent.getService(mContext, BeaconConst.REQ_CODE_FOR_MONITORING, intent,
					PendingIntent.FLAG_NO_CREATE);
		}

		return pendingIntent != null;
	}

	public void setBeaconMonitoring(final String beaconId, final String approvalNum) {
		if (!isSupportBeacon()) {
			return;
		}

		// Preferences are saved even when beaconId is empty, though setAlarmForMonitoring then
		// sets no alarm.
		PrefsHelper.getInstance(mContext, "ltc_spref").putString("beacon_monitoring_id", beaconId);
		PrefsHelper.getInstance(mContext, "ltc_spref").putString("svc_start_approval_num", approvalNum);
		PrefsHelper.getInstance(mContext, "ltc_spref").putLong("beacon_monitoring_start_time", DateUtil.nowMillis());
		setAlarmForMonitoring(beaconId, approvalNum);
	}

	public void cancelBeaconMonitoring() {
		if (!isSupportBeacon()) {
			return;
		}

		// Id and approval number are reset to empty strings; the monitoring start time is left as
		// is.
		PrefsHelper.getInstance(mContext, "ltc_spref").putString("beacon_monitoring_id", "");
		PrefsHelper.getInstance(mContext, "ltc_spref").putString("svc_start_approval_num", "");

		cancelAlarm(BeaconConst.REQ_CODE_FOR_MONITORING);
	}

	public void setBeaconLaunchingApp(final long time, final String beaconId) {
		if (!isSupportBeacon()) {
			return;
		}

		// Rejects a start time too far in the past. Example: with time T, calling after T +
		// BEACON_LAUNCHING_APP_START_SCAN_TIME logs an error and schedules nothing.
		if (DateUtil.nowMillis() > time + BeaconConst.BEACON_LAUNCHING_APP_START_SCAN_TIME) {
			AppLogger.logError(TAG, "It is over the end of scan time.");
			return;
		}

		PrefsHelper.getInstance(mContext, "ltc_spref").putString("beacon_id_for_launching_app", beaconId);
		PrefsHelper.getInstance(mContext, "ltc_spref").putLong("beacon_start_time_for_launching_app", time);
		setAlarmForLaunchingApp(time);
	}

	public void cancelBeaconLaunchingApp() {
		if (!isSupportBeacon()) {
			return;
		}

		// Only the start time is reset; the saved beacon id stays.
		PrefsHelper.getInstance(mContext, "ltc_spref").putLong("beacon_start_time_for_launching_app", 0L);
		// The four request codes here must match the four set in setAlarmForLaunchingApp; changing
		// the count means changing both loops.
		for (int i = 0; i < 4; i++) {
			int reqCode = BeaconConst.REQ_CODE_FOR_LAUNCHING_APP + i;
			cancelAlarm(reqCode);
			AppLogger.logDebug(TAG, "Cancel Alarm for launching app. Req Code : " + reqCode);
		}
	}

	private void setAlarmForMonitoring(final String beaconId, final String approvalNum) {
		if (LtcUtils.isNotEmpty(beaconId)) {
			Intent intent = new Intent(mContext, BeaconService.class);
			intent.putExtra("beacon_mode", BeaconConst.BEACON_MODE_MONITORING);
			intent.putExtra("beacon_monitoring_id", beaconId);
			intent.putExtra("beacon_start_approval_num", approvalNum);

			PendingIntent pendingIntent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// FLAG_CANCEL_CURRENT replaces any existing PendingIntent, so the alarm carries
				// the new id and approval number instead of the old extras.
				pendingIntent = PendingIntent.getService(mContext, BeaconConst.REQ_CODE_FOR_MONITORING, intent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
			else {
				pendingIntent = PendingIntent.getService(mContext, BeaconConst.REQ_CODE_FOR_MONITORING, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
			}

			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP wakes the device. The first run comes one interval from now, then repeats
			// every interval.
			am.setRepeating(AlarmManager.RTC_WAKEUP, DateUtil.nowMillis() + BeaconConst.BEACON_MONITORING_SCAN_INTERVAL, BeaconConst.BEACON_MONITORING_SCAN_INTERVAL, pendingIntent);

			AppLogger.logDebug(TAG, "Set Alarm for monitoring beacon.");
		}
		else {
			AppLogger.logError(TAG, "No beacon id for monitoring.");
		}
	}

	private void setAlarmForLaunchingApp(final long time) {
		// Alarm i starts at time + i * PERIOD, so with start T they fire at T, T+P, T+2P and T+3P.
		// Each then repeats every INTERVAL.
		for (int i = 0; i < 4; i++) {
			Intent intent = new Intent(mContext, BeaconService.class);
			intent.putExtra("beacon_mode", BeaconConst.BEACON_MODE_LAUNCHING_APP);

			PendingIntent pendingIntent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getService(mContext, BeaconConst.REQ_CODE_FOR_LAUNCHING_APP + i, intent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
			else {
				pendingIntent = PendingIntent.getService(mContext, BeaconConst.REQ_CODE_FOR_LAUNCHING_APP + i, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
			}

			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, time + (BeaconConst.BEACON_LAUNCHING_APP_SCAN_PERIOD * i), BeaconConst.BEACON_LAUNCHING_APP_SCAN_INTERVAL, pendingIntent);

			AppLogger.logDebug(TAG, "Set Alarm for launching app. Req Code : " + (BeaconConst.REQ_CODE_FOR_LAUNCHING_APP + i));
		}
	}

	/**
	 * The NO_CREATE probe avoids creating a PendingIntent just to cancel it. When one exists, it
	 * is fetched again and passed to am.cancel, which removes the alarm. pendingIntent.cancel then
	 * invalidates it, so later NO_CREATE lookups return null.
	 */
	private void cancelAlarm(int reqCode) {
		Intent intent = new Intent(mContext, BeaconService.class);

		PendingIntent pendingIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getService(mContext, reqCode, intent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
		}
		else {
			pendingIntent = PendingIntent.getService(mContext, reqCode, intent,
					PendingIntent.FLAG_NO_CREATE);
		}

		if (pendingIntent != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getService(mContext, reqCode, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
			}
			else {
				pendingIntent = PendingIntent.getService(mContext, reqCode, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}

			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}
}
