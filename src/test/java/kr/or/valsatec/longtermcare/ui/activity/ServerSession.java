package kr.or.valsatec.longtermcare.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.network.CryptoHelper;
import app.network.EndpointConfig;
import app.network.NetworkClient;
import app.util.DeviceInfo;
import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;
import stubs.server.LtcServer;

/** A registered caregiver's session with the stand-in server, opened through the app's own client. */
public final class ServerSession {
    private ServerSession() {
    }

    static LtcServer open(Context context) throws Exception {
        LtcServer server = AppHost.server();
        AppHost.prepareDevice();
        EndpointConfig.prefix = server.prefix();
        String[] cert = call(context, null, "A^" + DeviceInfo.getVersionNameNoDots(context) + "^");
        String[] parts = cert[1].split("\\^");
        PrefsHelper prefs = PrefsHelper.getInstance(context, "ltc_spref");
        prefs.putString("ltc_session_key", parts[0]);
        prefs.putString("server_cert", parts[1]);
        prefs.putString("client_session_key", new CryptoHelper(context).createClientSessionKey(parts[1]));
        String code = call(context, "34", "")[1].replace("^", "");
        call(context, "01", code + "^N");
        return server;
    }

    /** Sends biz with data (null biz: the key exchange) and returns {reply biz, reply data}. */
    public static String[] call(Context context, String biz, String data) throws InterruptedException {
        final AtomicReference<String[]> reply = new AtomicReference<>();
        NetworkClient.ResponseCallback callback = new NetworkClient.ResponseCallback() {
            @Override
            public void onResult(HeaderResp header, String respData) {
                reply.set(new String[] {header != null ? header.mBizCode : "", respData});
            }

            @Override
            public void onError(String msg) {
                reply.set(new String[] {"error", msg});
            }
        };
        if (biz == null) {
            new NetworkClient(context).requestServerCert(EndpointConfig.prefix + "/MagicKey.do", "", data, callback);
        } else {
            new NetworkClient(context).sendRequest(biz, data, callback);
        }
        long end = System.currentTimeMillis() + 10_000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return reply.get();
    }
}
