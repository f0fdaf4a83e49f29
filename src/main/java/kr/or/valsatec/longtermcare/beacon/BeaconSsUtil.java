/*
 * Wraps the native nhicBeacon decoder, turning raw advertisement bytes into the values the scan
 * service uses: a beacon check, transmit power, battery level and beacon ID, all returned as
 * strings except the check.
 */
package kr.or.valsatec.longtermcare.beacon;

import java.util.Locale;

import semi.t2tsys.com.t2tgunbolib.nhicBeacon;

/**
 * 비콘 Native 라이브러리 Wrapper 클래스.
 */
public class BeaconSsUtil {
	private static final String TAG = "BeaconSsUtil";

	private nhicBeacon mNhicBeacon;

	public BeaconSsUtil() {
        mNhicBeacon = new nhicBeacon();
	}

	public boolean isSsBeacon(byte[] record) {
		int isSS = mNhicBeacon.getAttendanceCheck(record);
		return isSS == 1;
	}

	public String getTxPower(byte[] record) {
		int txpower = mNhicBeacon.getTxPower(record);
		return String.valueOf(txpower);
	}

	/**
	 * Maps the native battery flag: 1 gives "75", 0 gives BEACON_WARNING_LOW_BATTERY_LEVEL ("2"),
	 * and any other value gives "0".
	 */
	public String getBattery(byte[] record) {
		int battery = mNhicBeacon.getBatteryCheck(record);
		String level = "0";
		if (battery == 1) {
			level = "75";
		}
		else if (battery == 0) {
			level = String.valueOf(BeaconConst.BEACON_WARNING_LOW_BATTERY_LEVEL);
		}
		else {
			level = "0";
		}
		return level;
	}

	/**
	 * Zero-pads major and minor to five digits each and joins them, e.g. major 12 and minor 345
	 * give "0001200345".
	 */
	public String getBeaconId(byte[] record) {
		int major = mNhicBeacon.getMajor(record);
		int minor = mNhicBeacon.getMinor(record);
		String str = String.format(Locale.KOREA,"%05d", major) + String.format(Locale.KOREA,"%05d", minor);

		return str;
	}
}
