package com.cynetix.nhis.pushagent.util;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * seed 로부터 정해진 길이의 AES 키를 만든다. 같은 seed 는 항상 같은 키가 된다
 * (SHA-1 digest 를 keySizeInBytes 로 자르거나 0 으로 채운다).
 */
public class InsecureSHA1PRNGKeyDerivator {

	public static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) {
		try {
			return Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(seed), keySizeInBytes);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
