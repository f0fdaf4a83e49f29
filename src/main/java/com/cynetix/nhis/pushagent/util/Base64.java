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
	 * The DES key is hidden behind this call (DESCrypto.key). It is not decoded here: the value is
	 * handed back unchanged.
	 */
	public static String getDescKeyString(String hidden, String type) {
		return hidden;
	}
}
