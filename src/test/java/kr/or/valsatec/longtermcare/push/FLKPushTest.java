package kr.or.valsatec.longtermcare.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cynetix.nhis.pushagent.service.PushAgentSeviceSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.util.PrefsHelper;
import kr.or.valsatec.longtermcare.ui.activity.IntroActivity;
import kr.or.valsatec.longtermcare.ui.activity.PushHubActivity;

/** The app's side of an agent push: notification, tap, landing and read ack. */
@RunWith(RobolectricTestRunner.class)
public class FLKPushTest {

	private Intent lastBroadcast(Application app, String action) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) found = i;
		}
		return found;
	}

	/**
	 * A registration id is saved; a push the agent hands on (RECEIVED_APP_MSG_INFO) is shown; its tap
	 * goes through PushHubActivity to IntroActivity (the app is not running) and sends the read ack
	 * (RESPONSE_READ_MSG) to the agent. Intents carrying a nhis_push URI are handed to the receiver
	 * directly, as Robolectric registers manifest receivers by action only.
	 */
	@Test
	public void pushIsShownAndItsTapLandsAndIsReadAcknowledged() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushAgentSeviceSender.SendRegIDTo3rdPartyApp(app, app.getPackageName(), "nhis_pushagent_uri", "00000000000000000001reg");
		new FLKPushAgentReceiver().onReceive(app, lastBroadcast(app, "com.cynetix.nhis.pushagent.RECEIVED_APP_REG_ID"));
		assertEquals("00000000000000000001reg", PrefsHelper.getInstance(app, "ltc_spref").getString("flk_reg_id"));

		PushAgentSeviceSender.SendMsgInfoTo3rdPartyApp(app, app.getPackageName(), "nhis_pushagent_uri", "20240101120000", 2,
				"P0000000000000000003", "127.0.0.1".getBytes(StandardCharsets.UTF_8), 9700,
				"title".getBytes(StandardCharsets.UTF_8), "2^text^^^^^^^^^^^".getBytes(StandardCharsets.UTF_8));
		new FLKPushAgentReceiver().onReceive(app, lastBroadcast(app, "com.cynetix.nhis.pushagent.RECEIVED_APP_MSG_INFO"));

		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);   // group 1: type 03
		assertEquals("title", shadowOf(n).getContentTitle());
		assertEquals("text", shadowOf(n).getContentText());

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PushHubActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(PushHubActivity.class, tap).create();
		assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent read = lastBroadcast(app, "com.cynetix.nhis.pushagent.RESPONSE_READ_MSG");
		assertEquals("P0000000000000000003", read.getData().getQueryParameter("pushid"));
	}
}
