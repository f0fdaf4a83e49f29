package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.LtcServer;

/** The encrypted request/response envelope of Send.do, after the key exchange of MagicKey.do. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private LtcServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LtcServer.start(0);
        EndpointConfig.prefix = server.prefix();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("01012345678");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void encryptedRequestGetsTheDecryptedHeaderAndDataAndAnExpiredSessionIsDropped() throws Exception {
        PrefsHelper prefs = exchangeKeys();

        // request 34 (SMS code): the reply header and data come back in plain text
        Result sms = call(client -> client.sendRequest("34", "", client.callbackOf()));
        assertEquals("34", sms.header.mBizCode);
        assertEquals("00", sms.header.mResult);
        assertTrue(sms.data, sms.data.matches("\\d{6}\\^?"));

        // a session the server no longer knows: "ZZ" header passed on, the stored key dropped
        prefs.putString("ltc_session_key", "unknown");
        Result expired = call(client -> client.sendRequestInBackground("34", "", client.callbackOf()));
        assertEquals("ZZ", expired.header.mBizCode);
        assertEquals("", prefs.getString("ltc_session_key"));
    }

    @Test
    public void twoRequestsOnOneClientEachAnswerTheirOwnCallback() throws Exception {
        exchangeKeys();
        // a second key exchange and an SMS code request, started together on one client
        Client client = new Client();
        AtomicReference<Result> cert = new AtomicReference<>();
        AtomicReference<Result> sms = new AtomicReference<>();
        client.requestServerCert(EndpointConfig.prefix + ApiPaths.magicKeyPath, "", "A^100^", client.callbackOf(cert));
        client.sendRequest("34", "", client.callbackOf(sms));

        assertEquals(3, await(cert).data.split("\\^").length);
        assertNull(cert.get().header);
        assertEquals("34", await(sms).header.mBizCode);
    }

    /** Key exchange, stored the way the start screen stores it. */
    private PrefsHelper exchangeKeys() throws InterruptedException {
        Result cert = call(client -> client.requestServerCert(EndpointConfig.prefix + ApiPaths.magicKeyPath, "", "A^100^", client.callbackOf()));
        assertNull(cert.header);
        String[] parts = cert.data.split("\\^");
        PrefsHelper prefs = PrefsHelper.getInstance(app, "ltc_spref");
        prefs.putString("ltc_session_key", parts[0]);
        prefs.putString("server_cert", parts[1]);
        prefs.putString("client_session_key", new CryptoHelper(app).createClientSessionKey(parts[1]));
        return prefs;
    }

    private static final class Result {
        HeaderResp header;
        String data;
    }

    private interface Call {
        void run(Client client);
    }

    private final class Client extends NetworkClient {
        final AtomicReference<Result> result = new AtomicReference<>();

        Client() {
            super(app);
        }

        ResponseCallback callbackOf() {
            return callbackOf(result);
        }

        ResponseCallback callbackOf(AtomicReference<Result> result) {
            return new ResponseCallback() {
                @Override
                public void onResult(HeaderResp headerResp, String data) {
                    Result r = new Result();
                    r.header = headerResp;
                    r.data = data;
                    result.set(r);
                }

                @Override
                public void onError(String msg) {
                    throw new AssertionError("onError " + msg);
                }
            };
        }
    }

    private Result call(Call call) throws InterruptedException {
        Client client = new Client();
        call.run(client);
        return await(client.result);
    }

    private static Result await(AtomicReference<Result> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }
}
