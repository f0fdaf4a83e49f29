/*
 * Checks that LtcFireBaseInstanceIDService's token refresh stores the current Firebase Instance ID
 * token under fcm_token in the ltc_spref preferences.
 */
package kr.or.valsatec.longtermcare.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LtcFireBaseInstanceIDServiceTest {

	/** A token refresh keeps the FCM token as fcm_token in ltc_spref, where the sign-in sends it from. */
	@Test
	public void tokenRefreshStoresTheToken() {
		// The service is created through Robolectric, and onTokenRefresh is called directly as the
		// token refresh.
		Robolectric.buildService(LtcFireBaseInstanceIDService.class).create().get().onTokenRefresh();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertNotNull(token);
		// The stored value must equal the token FirebaseInstanceId reports after the refresh.
		assertEquals(token, PrefsHelper.getInstance(RuntimeEnvironment.getApplication(), "ltc_spref").getString("fcm_token"));
	}
}
