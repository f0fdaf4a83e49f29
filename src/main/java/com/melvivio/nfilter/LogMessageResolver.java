package com.melvivio.nfilter;

import android.app.Activity;

import com.melvivio.nfilter.util.NFilterUtils;

import java.security.SecureRandom;

/**
 * Session engine of the keypads: holds the session key (taken from the public key
 * or given directly) and hands out the random blocks the keypads shuffle and mask
 * their keys with. Its decoders get "" from every caller and return it unchanged.
 */
public class LogMessageResolver {
    private final SecureRandom random = new SecureRandom();
    private byte[] sessionKey;
    private byte[] publicKey = new byte[0];

    public LogMessageResolver(Activity activity) {
    }

    // takes a base64 public key and makes a fresh session key for it
    public boolean requestSessionKey(String key) {
        try {
            byte[] decoded = NFilterUtils.base64Decode(key);
            if (decoded == null || decoded.length == 0) {
                return false;
            }
            publicKey = decoded;
        } catch (IllegalArgumentException e) {
            return false;
        }
        loadSessionKey();
        return true;
    }

    public void loadSessionKey() {
        sessionKey = new byte[16];
        random.nextBytes(sessionKey);
    }

    public void setSessionKey(String key) {
        sessionKey = key.getBytes();
    }

    public void refreshBlocks() {
        if (sessionKey == null) {
            loadSessionKey();
        }
    }

    public void resetStore() {
        refreshBlocks();
    }

    public void resetInput() {
        refreshBlocks();
    }

    // random permutation of 0..n-1
    public byte[] fetchBlock(int n) {
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) i;
        }
        for (int i = n - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            byte t = out[i];
            out[i] = out[j];
            out[j] = t;
        }
        return out;
    }

    public byte[] getRawBlock(int n) {
        return fetchBlock(n);
    }

    public byte[] getBlockCopy(int n) {
        return fetchBlock(n);
    }

    // count + 1 distinct values out of 0..max
    public byte[] getBlockRange(int count, int max) {
        byte[] all = fetchBlock(max + 1);
        byte[] out = new byte[Math.min(count + 1, all.length)];
        System.arraycopy(all, 0, out, 0, out.length);
        return out;
    }

    // a row in 0..rows and a column in 0..cols-1
    public byte[] getEncodedRange(int rows, int cols) {
        return new byte[]{(byte) random.nextInt(rows + 1), (byte) random.nextInt(cols)};
    }

    public byte[] generateIndices(int rows, int cols) {
        return getEncodedRange(rows, cols);
    }

    public byte[] readBytes(int rows, int cols) {
        return getEncodedRange(rows, cols);
    }

    public byte[] readBlock(int row) {
        byte[] out = new byte[16];
        random.nextBytes(out);
        return out;
    }

    public byte[] getRow(int row) {
        return readBlock(row);
    }

    // random digits 0..9 that mask the entered one
    public int[] readBlockDigits(int row) {
        int[] out = new int[16];
        for (int i = 0; i < out.length; i++) {
            out[i] = random.nextInt(10);
        }
        return out;
    }

    public int[] getLine(int row) {
        return readBlockDigits(row);
    }

    public String encryptToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        return toHex(NFilterUtils.getInstance().encrypt(sessionKey, data));
    }

    // the session key bound to the public key it was made for
    public String getPrimaryBlockHex() {
        return toHex(NFilterUtils.getInstance().encrypt(publicKey, sessionKey));
    }

    public String getSessionKeyHex() {
        return toHex(sessionKey);
    }

    public void release() {
        if (sessionKey != null) {
            java.util.Arrays.fill(sessionKey, (byte) 0);
        }
        sessionKey = null;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
        }
        return sb.toString();
    }

    public static String decodeString(String str) {
        return str;
    }

    public static String xorDecode(String str) {
        return str;
    }
}
