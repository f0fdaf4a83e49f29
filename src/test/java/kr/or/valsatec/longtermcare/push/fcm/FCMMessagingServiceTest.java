package kr.or.valsatec.longtermcare.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {

	private Application app;
	private FCMMessagingService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		service = Robolectric.buildService(FCMMessagingService.class).create().get();
	}

	private Intent broadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) found = i;
		}
		return found;
	}

	/** A data message without ServerType is shown and wakes the push agent (SERVICE_START). */
	@Test
	public void messageWithoutServerTypeWakesTheAgent() {
		service.onMessageReceived(new RemoteMessage.Builder("sender").setMessageId("m1")
				.addData("Title", "title").addData("Msg", "text").addData("Type", "2").build());
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
		assertNotNull(broadcast("com.cynetix.nhis.pushagent.SERVICE_START"));
	}

	/** Without POST_NOTIFICATIONS only the tray notification is skipped; the agent is still woken. */
	@Test
	public void messageWithoutNotificationPermissionStillWakesTheAgent() {
		shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
		service.onMessageReceived(new RemoteMessage.Builder("sender").setMessageId("m3")
				.addData("Title", "title").addData("Msg", "text").addData("Type", "2").build());
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
		assertNotNull(broadcast("com.cynetix.nhis.pushagent.SERVICE_START"));
	}

	/** With ServerType the message goes to FCMPushMgr, which posts its own notification; no agent wake-up. */
	@Test
	public void messageWithServerTypeGoesToThePushManager() {
		service.onMessageReceived(new RemoteMessage.Builder("sender").setMessageId("m2").addData("ServerType", "IPNS")
				.addData("PushId", "P0000000000000000002").addData("Title", "title").addData("Msg", "text").addData("Type", "2").build());
		assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
		assertNull(broadcast("com.cynetix.nhis.pushagent.SERVICE_START"));
	}
}
