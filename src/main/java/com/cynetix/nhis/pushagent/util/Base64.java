package com.cynetix.nhis.pushagent.util;

/**
 * Base64 인코딩/디코딩 (DESCrypto 에서 사용).
 */
public class Base64 {

	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * DESCrypto.key passes its key literal through this call. The literal is handed back unchanged
	 * and is the key DESCrypto uses; the push stand-in issues registration ids with it.
	 */
	public static String getDescKeyString(String key, String type) {
		return key;
	}
}
