package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import app.popup.PopupManager;
import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.AppHost;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LtcServer;

/** The two error paths of Send.do: a refusal by the server (result other than "00") and an HTTP error. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientErrorTest {
    private LtcServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        AppHost.prepareDevice();
        EndpointConfig.prefix = server.prefix();
        app = RuntimeEnvironment.getApplication();

        // key exchange, stored the way the start screen stores it
        Reply cert = new Reply();
        new NetworkClient(app).requestServerCert(EndpointConfig.prefix + ApiPaths.magicKeyPath, "", "A^100^", cert);
        String[] parts = cert.await().data.split("\\^");
        PrefsHelper prefs = PrefsHelper.getInstance(app, "ltc_spref");
        prefs.putString("ltc_session_key", parts[0]);
        prefs.putString("server_cert", parts[1]);
        prefs.putString("client_session_key", new CryptoHelper(app).createClientSessionKey(parts[1]));
    }

    @After
    public void tearDown() {
        // the prefix outlives this test in the shared class loader
        EndpointConfig.prefix = server.prefix();
    }

    @Test
    public void refusedRequestReachesThePopupWithTheServersMessageAndCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a wrong SMS code, answered the way the SMS screen answers a refusal
        Reply reply = new Reply() {
            @Override
            public void onResult(HeaderResp headerResp, String data) {
                super.onResult(headerResp, data);
                if (!"00".equals(headerResp.mResult)) {
                    new PopupManager(activity).showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
                }
            }
        };
        new NetworkClient(activity).sendRequest("01", "000000^N", reply);
        HeaderResp header = reply.await().header;

        assertEquals("01", header.mBizCode);
        assertFalse("00".equals(header.mResult) || header.mResult.isEmpty());
        assertFalse(header.mErrorMsg.isEmpty());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals(header.mErrorMsg + "\n[" + header.mResult + "]",
                ((TextView) popup.findViewById(R.id.popup_message)).getText().toString());
    }

    @Test
    public void httpErrorGoesToOnError() throws Exception {
        EndpointConfig.prefix = server.prefix() + "/missing";
        Reply reply = new Reply();
        new NetworkClient(app).sendRequest("34", "", reply);

        // the error body is not decrypted, so the caller gets the server's status
        assertEquals("404", reply.await().error);
        assertNull(reply.header);
    }

    private static class Reply implements NetworkClient.ResponseCallback {
        HeaderResp header;
        String data;
        String error;
        volatile boolean done;

        @Override
        public void onResult(HeaderResp headerResp, String data) {
            this.header = headerResp;
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String msg) {
            error = msg;
            done = true;
        }

        Reply await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertTrue("no reply", done);
            return this;
        }
    }
}
