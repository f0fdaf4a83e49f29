/*
 * Loads the native "aes" library and exposes its decrypt function through one lazily created
 * instance. decryptToString derives a 16-byte IV from ivNum and passes it with the key to the
 * native decrypt. It then turns the returned bytes into a String with LtcUtils.
 */
package kr.or.valsatec.longtermcare;

import app.util.AppLogger;
import app.util.LtcUtils;

public class JniMgr {
    private static JniMgr instance;

    static {
        // Runs when the class is initialized, before any call can reach the native decrypt; if the
        // library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("aes");
    }

    public static JniMgr getInstance(){
        if(instance == null){
            instance = new JniMgr();
        }
        return instance;
    }
    private static final String TAG = "JniMgr";

    /**
     * A new array is built on each call, so each decrypt call gets its own IV bytes.
     */
    private byte[] buildIvKey(byte ivNum) {
        AppLogger.logDebug(TAG, ">>>>>ivNum data : " + ivNum);
        // base IV bytes, each XORed with ivNum below
        byte[] ivKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        int i;
        for (i = 0; i < ivKey.length; i++) {
            byte b1 = ivKey[i];
            ivKey[i] = (byte) (b1  ^ ivNum);
        }
        return ivKey;
    }

    public String decryptToString(short[] shorts, int length, byte[] key, byte ivNum) {
        AppLogger.logDebug(TAG, ">>>>>input data : " + shorts);
        AppLogger.logDebug(TAG, ">>>>>length data : " + length);
        AppLogger.logDebug(TAG, ">>>>>key data : " + key);
        // The IV is derived from ivNum here, before the native call, since decrypt takes the full
        // IV array rather than the single byte.
        byte[] bytes = decrypt(shorts, length, key, buildIvKey(ivNum));

        AppLogger.logDebug(TAG, ">>>>>Enc data : " + LtcUtils.shortsToHexString(shorts));
        AppLogger.logDebug(TAG, "<<<<<Dec bytes data : " + LtcUtils.bytesToString(bytes));
        return LtcUtils.bytesToString(bytes);
    }
    /**
     * Implemented in the library loaded by the static block; the Java signature must match the
     * native symbol or the call fails at run time.
     */
    public native byte[] decrypt(short[] input, int length, byte[] key, byte[] iv);

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private JniMgr() {}
}
