/*
 * Receives Firebase messages and uses them to wake the push agent. It logs the sender, any data
 * payload and any notification title and body. Then it asks FLKPushAgentSender to start the agent
 * with the carrier push address and wakeUp set to true.
 */
package kr.or.valsatec.longtermcare.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.network.EndpointUrls;

import app.util.AppLogger;

public class LtcFireBaseMessagingService extends FirebaseMessagingService {
	
	private static final String TAG = LtcFireBaseMessagingService.class.getSimpleName();
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		
		AppLogger.logDebug(TAG, "From: " + remoteMessage.getFrom());
		
		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			AppLogger.logDebug(TAG, "Message data payload: " + remoteMessage.getData());
		}
		
		
		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			AppLogger.logDebug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
			AppLogger.logDebug(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
		}
		
		// Whenever a data map is present, even an empty one, the agent is started. Payload content
		// is only logged and never read to make a decision.
		if(remoteMessage.getData() != null) {
			AppLogger.logDebug(TAG, "remoteMessage.getData() :" + remoteMessage.getData().toString());
			// Uses the overload that also sends serverInfo and isDeleteAgentID true.
			FLKPushAgentSender.sendToStart(this, EndpointUrls.getCarrierIpForPush(this), true);
			AppLogger.logDebug(TAG, "sendToStart");
		}
	}
}
