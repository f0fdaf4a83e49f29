/*
 * Byte, hex and digest helpers plus a symmetric cipher wrapper, shared through a lazily created
 * instance. encryptWithKeys builds two byte strings from the key: the key XORed with its own hex
 * digest, and a hex digest of nine 8-character key chunks folded by AND, OR and XOR. It XORs these
 * with each other and with the input, then returns the hex digest of the result. The cipher, key
 * spec and digest names all come from CipherNameResolver, and ciphertext travels as hex text.
 */
package com.melvivio.nfilter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	private static CryptoUtils instance;

	public byte[] xor(byte[] left, byte[] right) {
		// The result has the shorter input's length, e.g. inputs of 5 and 3 bytes give 3 bytes.
		byte[] result = new byte[left.length > right.length ? right.length
				: left.length];
		for (int i = 0; i < left.length && i < right.length; i++) {
			result[i] = (byte) (left[i] ^ right[i]);
		}
		return result;
	}

	public byte[] and(byte[] left, byte[] right) {
		// The result has the longer input's length, but only the overlapping bytes are set, e.g.
		// inputs of 3 and 5 bytes give 5 bytes whose last two are zero.
		byte[] result = new byte[left.length < right.length ? right.length
				: left.length];
		for (int i = 0; i < left.length && i < right.length; i++) {
			result[i] = (byte) (left[i] & right[i]);
		}
		return result;
	}

	public byte[] or(byte[] left, byte[] right) {
		// As in and, bytes past the end of the shorter input stay zero instead of being copied
		// from the longer input.
		byte[] result = new byte[left.length < right.length ? right.length
				: left.length];
		for (int i = 0; i < left.length && i < right.length; i++) {
			result[i] = (byte) (left[i] | right[i]);
		}
		return result;
	}

	private byte[] xorWithHashedKey(String key) {
		String hashed = digestStringHex(key);
		return xor(hashed.getBytes(), key.getBytes());
	}

	private byte[] doubleDigestBytes(String key) {
		// The key needs at least 72 characters here, or splitIntoChunks throws.
		String[] blocks = splitIntoChunks(key);
		byte[] combined = assembleBlocks(blocks);
		return digestBytesHex(combined).getBytes();
	}

	public String decryptAes(byte[] secretKey, byte[] encryptedData)
			throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(secretKey,
				CipherNameResolver.decode(""));
		Cipher cipher = Cipher.getInstance(CipherNameResolver.decode(""));
		// Mode 2 is Cipher.DECRYPT_MODE, and the input is hex text that is turned back into bytes
		// before decryption.
		cipher.init(2, keySpec);
		byte[] decrypted = cipher.doFinal(hexToBytes(new String(encryptedData)));
		return new String(decrypted);
	}

	public String encryptAes(byte[] secretKey, byte[] plainData)
			throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(secretKey,
				CipherNameResolver.decode(""));
		Cipher cipher = Cipher.getInstance(CipherNameResolver.decode(""));
		cipher.init(1, keySpec);
		byte[] encrypted = cipher.doFinal(plainData);
		// Clear the plain input after encryption
		for (int i = 0; i < plainData.length; i++) {
			plainData[i] = 0;
		}
		return toHexString(encrypted);
	}

	// Combines block pairs 0/1 and 2/3 by AND, 4/5 and 6/7 by OR, then XORs both results
	public byte[] assembleBlocks(String[] blocks) {
		// Needs at least eight blocks, and only indices 0 to 7 are read, so the ninth chunk from
		// splitIntoChunks plays no part.
		byte[] a1 = null, a2 = null, a3 = null, a4 = null;
		for (int i = 0; i < blocks.length; i++) {
			if (i == 0)
				a1 = and(blocks[i].getBytes(), blocks[i + 1].getBytes());
			else if (i == 2)
				a2 = and(blocks[i].getBytes(), blocks[i + 1].getBytes());
			else if (i == 4)
				a3 = or(blocks[i].getBytes(), blocks[i + 1].getBytes());
			else if (i == 6)
				a4 = or(blocks[i].getBytes(), blocks[i + 1].getBytes());
		}
		// The inner and/or calls size their result by the longer operand, while the outer xor
		// sizes it by the shorter.
		return xor(and(a1, a2), or(a3, a4));
	}

	public String toHexString(byte[] data) {
		// Null or empty input gives null, not an empty string.
		if (data == null || data.length == 0)
			return null;
		StringBuffer hex = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			String hexByte = CipherNameResolver.decode("")
					+ Integer.toHexString(data[i] & 0xff);
			// Only the last two characters of the joined text are kept, so each byte adds exactly
			// two characters.
			hex.append(hexByte.substring(hexByte.length() - 2));
		}
		return hex.toString();
	}

	public String[] splitIntoChunks(String input) {
		// Takes nine 8-character chunks from the front. Input under 72 characters throws
		// StringIndexOutOfBoundsException, and anything past 72 characters is dropped.
		String[] chunks = new String[9];
		for (int i = 0; i < 9; i++) {
			chunks[i] = input.substring(0, 8);
			input = input.substring(8);
		}
		return chunks;
	}

	public byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() == 0)
			return null;
		// An odd trailing character is ignored, e.g. "abc" gives the single byte 0xab.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer
					.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	public String digestStringHex(String input) {
		StringBuffer hexString = null;
		try {
			MessageDigest digest = MessageDigest
					.getInstance(CipherNameResolver.decode(""));
			digest.update(input.getBytes());
			byte[] result = digest.digest();
			hexString = new StringBuffer();
			for (int i = 0; i < result.length; i++) {
				// Adding 256 forces three hex digits, so substring(1) keeps the leading zero, e.g.
				// 0x0a gives "10a" and then "0a".
				String hex = Integer.toString((result[i] & 0xff) + 256, 16);
				hexString.append(hex.substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// If the digest algorithm is unavailable, hexString stays null and this line throws
		// NullPointerException.
		return hexString.toString();
	}

	public static CryptoUtils getInstance() {
		if (instance == null) {
			instance = new CryptoUtils();
		}
		return instance;
	}

	public String digestBytesHex(byte[] input) {
		StringBuffer hexString = null;
		try {
			MessageDigest digest = MessageDigest
					.getInstance(CipherNameResolver.decode(""));
			digest.update(input);
			byte[] result = digest.digest();
			hexString = new StringBuffer();
			for (int i = 0; i < result.length; i++) {
				String hex = Integer.toString((result[i] & 0xff) + 256, 16);
				hexString.append(hex.substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexString.toString();
	}

	// Digest of the input mixed with bytes derived from the key
	public String encryptWithKeys(String input, String key) {
		// The XORed bytes are as long as the shortest of the three arrays, but the returned hex
		// digest always has the digest's fixed length.
		byte[] xorResult = xor(xorWithHashedKey(key), doubleDigestBytes(key));
		xorResult = xor(xorResult, input.getBytes());
		return digestBytesHex(xorResult);
	}

	public void clearInstance() {
		// Resets the shared field so the next getInstance builds a new object.
		instance = null;
	}
}
