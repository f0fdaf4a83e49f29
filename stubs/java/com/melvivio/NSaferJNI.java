/*
 * Stand-in for the keypad SDK's native crypto library (NSaferJNI), which is not
 * available. Plain Java, standard primitives only: SHA-256 derived keystreams,
 * java.util.Base64. The cipher is an XOR with a 16-byte keystream derived from
 * the key, so it keeps the length, is deterministic per key and each byte
 * depends only on its position mod 16, as the SDK's callers expect.
 */
package com.melvivio;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

public class NSaferJNI {
    private int status = 0;

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) {
                if (p != null) md.update(p);
            }
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // deterministic byte stream of the given length from a seed
    private static byte[] stream(byte[] seed, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int block = 0; out.size() < length; block++) {
            byte[] ctr = {(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block};
            out.write(sha256(seed, ctr), 0, 32);
        }
        return Arrays.copyOf(out.toByteArray(), length);
    }

    private byte[] xor(byte[] key, byte[] data) {
        if (key == null || data == null) {
            status = -1;
            return null;
        }
        byte[] ks = Arrays.copyOf(sha256(key), 16);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ ks[i % 16]);
        status = 0;
        return out;
    }

    public byte[] N_Encrypt(int alg, byte[] key, byte[] plain) {
        return xor(key, plain);
    }

    public byte[] N_Decrypt(int alg, byte[] key, byte[] cipher) {
        return xor(key, cipher);
    }

    public byte[][] N_GenerateKeypair(int alg, int mode) {
        SecureRandom rnd = new SecureRandom();
        byte[] priv = new byte[32];
        rnd.nextBytes(priv);
        status = 0;
        return new byte[][]{priv, sha256(priv)};
    }

    public byte[] N_DeriveKey(int alg, int mode, byte[] first, byte[] second) {
        if (first == null || second == null) {
            status = -1;
            return null;
        }
        status = 0;
        return sha256(first, second);
    }

    public byte[] N_Sign(int alg, byte[] message, byte[] key) {
        status = 0;
        return sha256(key, message);
    }

    public int N_Verify(int alg, byte[] message, byte[] signature, byte[] key) {
        return Arrays.equals(sha256(key, message), signature) ? 0 : -1;
    }

    // printable filler characters derived from the seed
    public byte[] N_GenKeyGapString(byte[] seed, int length, int mode) {
        byte[] raw = stream(seed, length);
        for (int i = 0; i < length; i++) raw[i] = (byte) ((raw[i] & 0xff) % 94 + 33);
        status = 0;
        return raw;
    }

    public byte[] N_GenPadString(byte[] seed, int length, int mode) {
        return N_GenKeyGapString(seed, length, mode);
    }

    // permutation of 0..n-1 shuffled with a stream drawn from the seed
    public byte[] N_GenPermutation(byte[] seed, int n) {
        byte[] rnd = stream(seed, n * 4);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) out[i] = (byte) i;
        for (int i = n - 1; i > 0; i--) {
            int r = ((rnd[i * 4] & 0xff) << 24 | (rnd[i * 4 + 1] & 0xff) << 16 | (rnd[i * 4 + 2] & 0xff) << 8 | (rnd[i * 4 + 3] & 0xff)) >>> 1;
            int j = r % (i + 1);
            byte t = out[i];
            out[i] = out[j];
            out[j] = t;
        }
        status = 0;
        return out;
    }

    public byte[] N_GenRandFromSeed(byte[] seed, int length) {
        status = 0;
        return stream(seed, length);
    }

    public String N_Base64Encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    public byte[] N_Base64Decode(String data) {
        return data == null ? null : Base64.getDecoder().decode(data);
    }

    public void N_FHexDump(byte[] data, String key, String prefix) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        if (data != null) for (byte b : data) sb.append(String.format("%02x", b));
        System.out.println(sb);
    }

    public int N_GetStatusCode() {
        return status;
    }
}
