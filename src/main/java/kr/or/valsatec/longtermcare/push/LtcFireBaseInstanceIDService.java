/*
 * Receives Firebase token refresh callbacks, logs the new token under two tags and saves it as
 * "fcm_token" in the "ltc_spref" preferences, the same store the push receiver uses for its
 * registration id.
 */
package kr.or.valsatec.longtermcare.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import app.util.AppLogger;
import app.util.PrefsHelper;

public class LtcFireBaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String TAG = LtcFireBaseInstanceIDService.class.getSimpleName();
	
	@Override
	public void onTokenRefresh() {
		
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		
		AppLogger.logDebug(TAG, "Refreshed token: " + refreshedToken);
		
		AppLogger.logDebug("LTC_NETWORK", "Refreshed token: " + refreshedToken);
		
		PrefsHelper.getInstance(this, "ltc_spref").putString("fcm_token", refreshedToken);
	}
	
	private void sendRegistrationToServer(String token) {
	}
}
