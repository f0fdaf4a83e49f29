package com.cynetix.nhis.pushagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.cynetix.nhis.pushagent.network.NetworkRequest;
import com.cynetix.nhis.pushagent.network.constant.NetworkConstant;
import com.cynetix.nhis.pushagent.service.util.PushAgentServiceUtil;
import com.cynetix.nhis.pushagent.util.SharedPreference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.push.FLKPushAgentReceiver;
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

	private Application app;

	private void fireAlarm(String action) {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarms.fireAlarm(a);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no alarm " + action);
	}
	private ServiceController<PushAgentService> service;

	/** SERVICE_START with the server address -> agent id (RA, TLS 9000) -> registration id (RI, TLS 9001). */
	private String register() throws Exception {
		app = RuntimeEnvironment.getApplication();
		new PushAgentServiceManager().onReceive(app, new Intent("com.cynetix.nhis.pushagent.SERVICE_START")
				.putExtra("serverInfo", "127.0.0.1").putExtra("isDeleteAgentID", true));
		Intent start = shadowOf(app).getNextStartedService();
		assertTrue(start.getBooleanExtra("serverChange", false));
		service = Robolectric.buildService(PushAgentService.class, start).create().startCommand(0, 1);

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
		assertEquals(agentID, server.regIDs.get(regID));
		return regID;
	}

	@Test
	public void agentGetsAgentIdAndRegistrationId() throws Exception {
		assertNotNull(register());
	}

	private String openSession() throws Exception {
		String regID = register();
		service.startCommand(0, 2);   // as RequestRID does after the registration: reconnect after 3 s
		fireAlarm(PushAgentServiceAlarmManager.SERVICE_POST_DELAYED);
		String agentID = server.sessions.poll(20, TimeUnit.SECONDS);
		assertEquals(server.regIDs.get(regID), agentID);
		return regID;
	}

	private static PushServer.Push push(String regID, long msgID) {
		PushServer.Push p = new PushServer.Push();
		p.regID = regID;
		p.msgID = msgID;
		p.pushID = "P0000000000000000001";
		p.title = "title";
		p.data = "2^text^^^^^^^^^^^";
		return p;
	}

	/**
	 * A push from the stand-in on the message session (RM, plain 8000 on a mobile network) is
	 * acknowledged as received and handed to the app (RECEIVED_APP_MSG_INFO), whose receiver posts its
	 * notification. Intents carrying a nhis_push URI are handed to the receiver directly (see register).
	 */
	@Test
	@Config(application = LtcApplication.class)
	public void pushOnTheMessageSessionIsAcknowledged() throws Exception {
		String regID = openSession();
		new FLKPushAgentReceiver().onReceive(app, lastBroadcast(app, "com.cynetix.nhis.pushagent.RECEIVED_APP_REG_ID"));
		server.push(push(regID, 77));
		PushServer.Ack ack = server.acks.poll(20, TimeUnit.SECONDS);
		assertNotNull(ack);
		assertEquals(0x14, ack.type);
		assertEquals(77, ack.msgID);
		assertEquals(0x1000, ack.code);
		new FLKPushAgentReceiver().onReceive(app, await(() -> lastBroadcast(app, "com.cynetix.nhis.pushagent.RECEIVED_APP_MSG_INFO")));
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);   // group 1: type 03
		assertEquals("title", shadowOf(n).getContentTitle());
		assertEquals("text", shadowOf(n).getContentText());
	}

	/** A push whose registration id belongs to no registered app is refused with 0x4006 for its msgID. */
	@Test
	public void pushForAnUnknownRegistrationIdIsRefused() throws Exception {
		String regID = openSession();
		server.pushTo(server.regIDs.get(regID), push("", 78));
		PushServer.Ack ack = server.acks.poll(20, TimeUnit.SECONDS);
		assertNotNull(ack);
		assertEquals(78, ack.msgID);
		assertEquals(0x4006, ack.code);
	}

	/** RESPONSE_READ_MSG -> read ack (RMR, plain 9600) -> RECEIVED_APP_READ_MSG_ACK to the app. */
	@Test
	public void readAckReachesTheServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		new PushAgentServiceManager().onReceive(app, new Intent("com.cynetix.nhis.pushagent.RESPONSE_READ_MSG",
				Uri.parse("nhis_push://nhis_pushagent_uri?pname=" + app.getPackageName() + "&hname=nhis_pushagent_uri"
						+ "&pushid=P0000000000000000009&deviceid=0123456789ab&readtime=20240102030405&legacyip=127.0.0.1&legacyport=9700")));
		assertEquals("P0000000000000000009|0123456789ab|20240102030405|127.0.0.1|9700", server.readAcks.poll(20, TimeUnit.SECONDS));
		Intent ack = await(() -> lastBroadcast(app, "com.cynetix.nhis.pushagent.RECEIVED_APP_READ_MSG_ACK"));
		assertEquals("P0000000000000000009", ack.getData().getQueryParameter("pushid"));
	}

	/** A redirect (type 5) "x:1" on the session moves the message ports by 10 (PUSHCODE_09). */
	@Test
	public void redirectMovesTheMessagePort() throws Exception {
		String regID = openSession();
		PushServer.Push redirect = new PushServer.Push();
		redirect.type = 5;
		redirect.homeIP = "x:1";
		redirect.regID = regID;
		server.push(redirect);
		await(() -> SharedPreference.getIntSharedPreference(app, "PUSHCODE_09") == 10);
		assertEquals(8010, NetworkConstant.getPushServerPortForRM(app));
		assertEquals(8011, NetworkConstant.getPushServerPortForRMWithSSL(app));
	}

	/** On Wi-Fi the message session runs over TLS on 8001. */
	@Test
	public void sessionUsesTlsOnWifi() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		String regID = openSession();
		assertEquals(8001, server.lastSessionPort);
		server.push(push(regID, 79));
		assertEquals(0x1000, server.acks.poll(20, TimeUnit.SECONDS).code);   // as on the plain session
	}

	/** AGENT_PAUSE stops the service and makes SERVICE_START ignored until the pause is lifted. */
	@Test
	public void pausedAgentIgnoresStart() {
		app = RuntimeEnvironment.getApplication();
		PushAgentServiceManager manager = new PushAgentServiceManager();
		manager.onReceive(app, new Intent("com.cynetix.nhis.pushagent.AGENT_PAUSE").putExtra("isPause", true));
		assertEquals(PushAgentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		manager.onReceive(app, new Intent("com.cynetix.nhis.pushagent.SERVICE_START"));
		assertNull(shadowOf(app).getNextStartedService());

		manager.onReceive(app, new Intent("com.cynetix.nhis.pushagent.AGENT_PAUSE").putExtra("isPause", false));
		assertEquals(PushAgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * A cancel (type 8) reaches the app as RECEIVED_APP_CANCEL_MSG_INFO and is acknowledged 0x1000;
	 * the same message id on the next session is refused as a duplicate (8199).
	 */
	@Test
	public void cancelIsDeliveredOnceAndItsRepeatRefused() throws Exception {
		String regID = openSession();
		PushServer.Push cancel = push(regID, 90);
		cancel.type = 8;
		cancel.pushID = "C0000000000000000000000000000001";
		server.push(cancel);
		PushServer.Ack ack = server.acks.poll(20, TimeUnit.SECONDS);
		assertEquals(0x15, ack.type);
		assertEquals(90, ack.msgID);
		assertEquals(0x1000, ack.code);
		Intent delivered = await(() -> lastBroadcast(app, "com.cynetix.nhis.pushagent.RECEIVED_APP_CANCEL_MSG_INFO"));
		assertEquals(cancel.pushID, delivered.getStringExtra("pushid"));

		// the agent reconnects after the session ends (sleep time, then the delayed restart)
		String agentID = await(() -> {
			shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
					.filter(a -> PushAgentServiceAlarmManager.SERVICE_POST_DELAYED.equals(shadowOf(a.operation).getSavedIntent().getAction()))
					.findFirst().ifPresent(a -> shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(a));
			return server.sessions.poll();
		});
		server.pushTo(agentID, cancel);
		ack = server.acks.poll(20, TimeUnit.SECONDS);
		assertEquals(90, ack.msgID);
		assertEquals(8199, ack.code);
	}

	/** A cancel with a reply type outside 0..4 is refused 0x4012, still with a cancel ack (0x15). */
	@Test
	public void cancelWithABadReplyTypeIsRefusedWithACancelAck() throws Exception {
		String regID = openSession();
		PushServer.Push cancel = push(regID, 91);
		cancel.type = 8;
		cancel.pushID = "C0000000000000000000000000000002";
		cancel.replyType = 5;
		server.push(cancel);
		PushServer.Ack ack = server.acks.poll(20, TimeUnit.SECONDS);
		assertEquals(0x15, ack.type);
		assertEquals(91, ack.msgID);
		assertEquals(0x4012, ack.code);
	}

	/** After repeated network failures, a change of network (here to Wi-Fi) restarts the agent. */
	@Test
	public void networkChangeRestartsTheAgentAfterFailures() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetworkStateMonitor.setPreviousNetworkState("MOBILE");
		NetworkRequest.setExceptionCount(6);
		NetworkStateMonitor monitor = new NetworkStateMonitor();
		monitor.onReceive(app, new Intent(MobileStateMonitor.CONNECTIVITY_CHANGE));   // the first change after start is skipped
		monitor.onReceive(app, new Intent(MobileStateMonitor.CONNECTIVITY_CHANGE));
		assertEquals(PushAgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("WIFI", NetworkStateMonitor.getPreviousNetworkState());
	}

	/** The watchdog alarm armed in onCreate restarts the agent when it fires. */
	@Test
	public void watchdogAlarmRestartsTheAgent() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(PushAgentService.class).create();
		fireAlarm(PushAgentAlarmManager.PUSH_ACTION_FORCE);
		assertEquals(PushAgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
