/*
 * On device boot, this schedules the app-launching beacon again, using the start time and beacon
 * id saved in the "ltc_spref" preferences. Saved times already in the past are dropped. A time 15
 * minutes away or less is moved to 10 seconds from now before it is handed to BeaconUtil.
 */
package kr.or.valsatec.longtermcare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.or.valsatec.longtermcare.beacon.BeaconUtil;

import app.util.DateUtil;
import app.util.AppLogger;
import app.util.PrefsHelper;

public class LtcReceiver extends BroadcastReceiver {
	private static final String TAG = LtcReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action is ignored.
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
			AppLogger.logError(TAG, "ACTION_BOOT_COMPLETED Mode : Yes");

			long startscantime = PrefsHelper.getInstance(context, "ltc_spref").getLong("beacon_start_time_for_launching_app");
			AppLogger.logError(TAG, "startTime : " + startscantime);
			AppLogger.logError(TAG, "DateUtil.getCurrentTime() : " + DateUtil.getCurrentTime());

			if (startscantime < DateUtil.getCurrentTime()) {
				return;
			}
			AppLogger.logError(TAG, "startScanTime");

			// 15분 이내로 남았으면 10초 뒤에 실행하도록 한다.
			if (startscantime - DateUtil.getCurrentTime() <= 15 * 60 * 1000) {
				// Example: if the saved time is 300000 ahead of now, 300000 <= 900000, so it
				// becomes now + 10000.
				startscantime = DateUtil.getCurrentTime() + 1 * 10 * 1000;
			}

			String uuid = PrefsHelper.getInstance(context, "ltc_spref").getString("beacon_id_for_launching_app");
			new BeaconUtil(context).setBeaconLaunchingApp(startscantime, uuid);
		}
	}
}
