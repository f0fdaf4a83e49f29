/*
 * Derives a device key by hashing an identifier string with SHA-1 and hex-encoding the digest; if
 * hashing fails, a decimal number built from the string's hashCode is returned instead.
 */
package com.cynetix.nhis.pushagent.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * 단말 고유 키를 만든다. ANDROID_ID 의 SHA-1 hex (40자) 로, 같은 단말에서는 항상 같다.
 */
public class GenDeviceUniqueKey {

	public static String getDeviceUniqueKey(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(androidId == null) {
			// With no ANDROID_ID, the build serial joined with the build fingerprint is used.
			androidId = android.os.Build.SERIAL + android.os.Build.FINGERPRINT;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(androidId.getBytes("UTF-8"));
			return ByteUtil.byteArrayToHex(digest);
		} catch (Exception e) {
			DebugLog.e(e);
			// Widening to long before abs keeps Integer.MIN_VALUE positive; e.g. hashCode -5 gives
			// 5, printed as "000000000005" (at least 12 digits).
			return String.format("%012d", Math.abs((long) androidId.hashCode()));
		}
	}
}
