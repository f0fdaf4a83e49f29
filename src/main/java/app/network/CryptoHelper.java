package app.network;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.PrefsHelper;

/**
 * End-to-end cipher of the business messages (H and D of Send.do, H of the WebView posts).
 * The client session key is Base64(SHA-256(server certificate)); a message is
 * Base64(IV + AES/CBC/PKCS5Padding(UTF-8 text)) with a fresh 16-byte IV. The server derives the
 * same key from the certificate it issued for the session.
 */
public class CryptoHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final Context context;

    public CryptoHelper(Context context) {
        this.context = context;
    }

    /** Derives the client session key from the server certificate of the key exchange. */
    public String createClientSessionKey(String serverCert) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(serverCert.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("client session key", e);
        }
    }

    public String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt", e);
        }
    }

    /** An empty text stays empty (the app sends an empty D as ""). */
    public String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt", e);
        }
    }

    /** The stored client session key, or the one derived from the stored certificate. */
    private SecretKeySpec key() {
        PrefsHelper prefs = PrefsHelper.getInstance(context, "ltc_spref");
        String clientKey = prefs.getString("client_session_key");
        if (clientKey == null || clientKey.isEmpty()) {
            String cert = prefs.getString("server_cert");
            if (cert == null || cert.isEmpty()) {
                throw new IllegalStateException("no server certificate");
            }
            clientKey = createClientSessionKey(cert);
        }
        return new SecretKeySpec(Base64.decode(clientKey, Base64.NO_WRAP), "AES");
    }
}
