/*
 * Encrypts text into an uppercase hex string and decrypts such hex back into text, with both
 * directions deriving the same AES key from a seed string. The public methods turn the seed into
 * key bytes through getRawKey, run the byte-level cipher helper, then convert between bytes and
 * hex. Strings become bytes with the platform default charset, so both sides must share it.
 */
package com.cynetix.nhis.pushagent.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto
{
    private final static String HEX = "0123456789ABCDEF";

    /**
     * Expects hex as produced by encrypt with the same seed; a different seed or altered hex makes
     * doFinal throw.
     */
    public static String decrypt(String seed, String encrypted) throws Exception{
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] enc = toByte(encrypted);
        byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }

    public static String encrypt(String seed, String cleartext) throws Exception{
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] result = encrypt(rawKey, cleartext.getBytes());
        return toHex(result);
    }

    /**
     * The key bytes are what InsecureSHA1PRNGKeyDerivator.deriveInsecureKey returns for a
     * requested length of 16; wrapping them in SecretKeySpec and calling getEncoded hands them
     * back unchanged.
     */
    private static byte[] getRawKey(byte[] seed) throws Exception{
            SecretKey key = new SecretKeySpec(InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(seed, 16), "AES");
            return key.getEncoded();
    }

    /**
     * Reads two hex digits per byte, in either case: "0AFF" gives {0x0A, (byte)0xFF}, and with an
     * odd length the last digit is ignored.
     */
    private static byte[] toByte(String hexString){
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),16).byteValue();
        return result;
    }

    private static String toHex(String txt){
        return toHex(txt.getBytes());
    }

    private static String fromHex(String hex){
        return new String(toByte(hex));
    }
    
    private static String toHex(byte[] buf){
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++)
            appendHex(result, buf[i]);
        return result.toString();
    }
    
    private static void appendHex(StringBuffer sb, byte b){
        // Masking with 0x0f after the shift drops sign extension: (byte)0xA5 is -91, -91>>4 is -6,
        // and -6&0x0f is 10, so the pair is "A5".
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception{
        SecretKey skeySpec = new SecretKeySpec(raw, "AES");
        // The transformation names no mode or padding, so the provider's defaults apply on both
        // sides.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);    return cipher.doFinal(clear);
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception{
        SecretKey skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);    return cipher.doFinal(encrypted);
    }
}
