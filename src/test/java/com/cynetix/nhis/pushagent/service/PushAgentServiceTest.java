package com.cynetix.nhis.pushagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cynetix.nhis.pushagent.service.util.PushAgentServiceUtil;
import com.cynetix.nhis.pushagent.util.SharedPreference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import pushserver.PushServer;

/** The push agent against the stand-in push server and the JNI codec stand-in, over loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushAgentServiceTest {

	private static PushServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PushServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static <T> T await(Callable<T> until) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = until.call();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static Intent lastBroadcast(Application app, String action) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) found = i;
		}
		return found;
	}

	/** SERVICE_START with the server address -> agent id (RA, TLS 9000) -> registration id (RI, TLS 9001). */
	@Test
	public void agentGetsAgentIdAndRegistrationId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new PushAgentServiceManager().onReceive(app, new Intent("com.cynetix.nhis.pushagent.SERVICE_START")
				.putExtra("serverInfo", "127.0.0.1").putExtra("isDeleteAgentID", true));
		Intent start = shadowOf(app).getNextStartedService();
		assertTrue(start.getBooleanExtra("serverChange", false));
		Robolectric.buildService(PushAgentService.class, start).create().startCommand(0, 1);

		await(() -> PushAgentServiceUtil.isAgentID(app));
		String agentID = PushAgentServiceUtil.getAgentID(app, "test", "test");
		assertTrue(server.agents.containsKey(agentID));
		await(() -> lastBroadcast(app, "com.cynetix.nhis.pushagent.REQUEST_READY_FOR_AGENT"));

		// Robolectric registers manifest receivers with their actions only, so an intent that carries a
		// nhis_push URI is handed to the receiver directly.
		new PushAgentServiceManager().onReceive(app, new Intent("com.cynetix.nhis.pushagent.APP_REGISTRATION",
				Uri.parse("nhis_push://nhis_pushagent_uri?pname=" + app.getPackageName() + "&hname=nhis_pushagent_uri&appname=0000000010")));
		Intent reg = await(() -> lastBroadcast(app, "com.cynetix.nhis.pushagent.RECEIVED_APP_REG_ID"));
		String regID = reg.getData().getQueryParameter("regid");
		assertNotNull(regID);
		assertEquals(agentID, server.regIDs.get(regID));
	}
}
