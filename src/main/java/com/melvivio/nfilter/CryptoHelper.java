/*
 * Wraps a native crypto object and holds one session's key, counter and signature. Either setKey
 * or resetState sets the key, copies it into the counter and signs the seed with it; padString,
 * randomFromSeed and permutationFromState then read or change that shared state, so one of those
 * calls must come first or the counter stays null. Native failures are reported through log with
 * the status code. After release, every call into the native object throws NullPointerException.
 */
package com.melvivio.nfilter;

import android.util.Log;

import com.melvivio.NSaferJNI;

public class  CryptoHelper {
    public final int LEVEL_ERROR = 50000;
    public final int LEVEL_WARN = 40000;
    public final int LEVEL_INFO = 30000;
    public final int LEVEL_DEBUG = 20000;
    public final int LEVEL_VERBOSE = 10000;
    /**
     * Messages below this level are dropped by log; by default verbose messages are dropped.
     */
    private int logLevel = LEVEL_DEBUG;

    private NSaferJNI jni = null;
    private byte[] key;
    private byte[] counter = null;
    private byte[] signature = null;
    /**
     * Fixed bytes that keyGapString and permutationFromState sign to produce a fresh signature.
     */
    private byte[] seed = DeviceUtils.xorDecode("").getBytes();

    public CryptoHelper() {
        jni = new NSaferJNI();
    }

    public byte[] decrypt(byte[] key, byte[] ciphertext) {
        return jni.N_Decrypt(5, key, ciphertext);
    }

    public byte[] decryptWithKey(byte[] ciphertext) {
        return decrypt(key, ciphertext);
    }

    public byte[] encrypt(byte[] key, byte[] plaintext) {
        return jni.N_Encrypt(5, key, plaintext);
    }

    /**
     * Lowers the counter byte at pos % 7 by one, wrapping within the byte range, so only the first
     * seven bytes can change; it does nothing until a key is set.
     */
    public void decrementCounter(int pos) {
        if (counter != null) {
            byte[] bArr = counter;
            bArr[pos % 7] = (byte) (bArr[pos % 7] - 1);
        }
    }

    public byte[] encryptWithKey(byte[] plaintext) {
        return encrypt(key, plaintext);
    }

    /**
     * Signs the seed using the previous signature as key input and stores the result, so each call
     * chains on the last signature; a null result is logged at warn level and still returned.
     */
    public byte[] keyGapString(int len, int seqMode) {
        signature = jni.N_Sign(7, seed, signature);
        byte[] result = jni.N_GenKeyGapString(signature, len, seqMode);
        if (result == null) {
            log(LEVEL_WARN, CipherNameResolver.decode("") + jni.N_GetStatusCode());
        }
        return result;
    }

    public String base64Encode(byte[] data) {
        return jni.N_Base64Encode(data);
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void hexDump(byte[] data, String key, String prefix) {
        jni.N_FHexDump(data, key, prefix);
    }

    /**
     * The Android call is chosen by the configured logLevel, not by level, so under the default
     * debug setting an error is still written with Log.d; a logLevel matching none of the five
     * constants writes nothing.
     */
    public void log(int level, String msg) {
        if (level >= logLevel) {
            if (logLevel == LEVEL_ERROR) {
                Log.e(CipherNameResolver.decode(""), msg);
            } else if (logLevel == LEVEL_WARN) {
                Log.w(DeviceUtils.xorDecode(""), msg);
            } else if (logLevel == LEVEL_INFO) {
                Log.i(CipherNameResolver.decode(""), msg);
            } else if (logLevel == LEVEL_DEBUG) {
                Log.d(DeviceUtils.xorDecode(""), msg);
            } else if (logLevel == LEVEL_VERBOSE) {
                Log.v(CipherNameResolver.decode(""), msg);
            }
        }
    }

    /**
     * Steps counter byte 17 % 7 = 3 before each pad, so consecutive calls pass a changed counter.
     */
    public byte[] padString(int keyGap, int seqMode) {
        incrementCounter(17);
        return jni.N_GenPadString(counter, keyGap, seqMode);
    }

    public void release() {
        jni = null;
    }

    /**
     * Uses a signature of the seed and current counter as the permutation key, whereas permutation
     * uses the derived key directly.
     */
    public byte[] permutationFromState(int len) {
        signature = sign(seed, counter);
        return jni.N_GenPermutation(signature, len);
    }

    public byte[] sign(byte[] message, byte[] keyPair) {
        byte[] sig = jni.N_Sign(7, message, keyPair);
        if (sig == null) {
            log(LEVEL_WARN, DeviceUtils.xorDecode("") + jni.N_GetStatusCode());
        }
        return sig;
    }

    /**
     * Returns null instead of the pair when either half is missing.
     */
    public byte[][] generateKeypair() {
        byte[][] keyPairGen = jni.N_GenerateKeypair(5, 2);
        if (keyPairGen[0] == null || keyPairGen[1] == null) {
            log(LEVEL_WARN, CipherNameResolver.decode("") + jni.N_GetStatusCode());
            return null;
        }
        return keyPairGen;
    }

    public byte[] randomFromSeed(int length) {
        return jni.N_GenRandFromSeed(counter, length);
    }

    /**
     * Stores the key even when null; resetState checks for that case.
     */
    public void deriveKey(byte[] first, byte[] second) {
        key = jni.N_DeriveKey(5, 2, first, second);
        if (key == null) {
            log(LEVEL_WARN, CipherNameResolver.decode("") + jni.N_GetStatusCode());
        }
    }

    public void incrementCounter(int pos) {
        if (counter != null) {
            byte[] bArr = counter;
            bArr[pos % 7] = (byte) (bArr[pos % 7] + 1);
        }
    }

    public byte[] permutation(int len) {
        return jni.N_GenPermutation(key, len);
    }

    public int verify(byte[] message, byte[] signature, byte[] keyPair) {
        int result = jni.N_Verify(7, message, signature, keyPair);
        log(LEVEL_VERBOSE, DeviceUtils.xorDecode("") + result);
        return result;
    }

    public byte[] getKey() {
        return key;
    }

    /**
     * The counter starts as a copy of the key, so counter steps leave the key unchanged; a null
     * key throws at the clone.
     */
    public void setKey(byte[] key) {
        this.key = key;
        counter = this.key.clone();
        signature = sign(seed, counter);
    }

    /**
     * Clears the counter and signature first so that a failed derivation keeps no state from the
     * previous key.
     */
    public void resetState(byte[] first, byte[] second) {
        counter = null;
        signature = null;
        deriveKey(first, second);
        if (key != null) {
            counter = key.clone();
            signature = sign(seed, counter);
        }
    }

    public byte[] base64Decode(String encoded) {
        return jni.N_Base64Decode(encoded);
    }

    /**
     * Which key a position gets depends on the length: for length 3, indices 2 and 0 use 0x76 and
     * index 1 uses 0x68. Applying it twice restores the input.
     */
    public static String xorDecode(String str) {
        int len = str.length();
        char[] chars = new char[len];

        // two XOR keys, alternating from the last character backwards
        for (int i = len - 1; i >= 0; i--) {
            chars[i] = (char) (str.charAt(i) ^ 0x76);
            i--;
            if (i < 0) break;
            chars[i] = (char) (str.charAt(i) ^ 0x68);
        }
        return new String(chars);
    }
}
