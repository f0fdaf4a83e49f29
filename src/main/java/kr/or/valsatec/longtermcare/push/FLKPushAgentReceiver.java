/*
 * Handles broadcasts from an external push agent and branches on the intent action string. It
 * saves the registration id as "flk_reg_id" in the "ltc_spref" preferences. It rebuilds an
 * incoming message into an FLKPushMessage for PushMgr, and it registers again when the agent asks
 * for readiness. It logs registration error codes and shows them in a debug toast. Registration
 * ids and error codes come as query parameters of the intent's data URI, while message fields come
 * as extras.
 */
package kr.or.valsatec.longtermcare.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;

import app.util.AppLogger;
import app.util.LtcUtils;
import app.util.PrefsHelper;

public class FLKPushAgentReceiver extends BroadcastReceiver {
	
	public static int badgeCount;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("com.cynetix.nhis.pushagent.RECEIVED_APP_REG_ID")) {
            
			// For a data string ending in "?regid=abc", "abc" is stored; when the parameter is
			// absent, getQueryParameter gives null, which is passed on as the stored value.
			String regId = Uri.parse(intent.getDataString()).getQueryParameter("regid");
            PrefsHelper.getInstance(context, "ltc_spref").putString("flk_reg_id", regId);
            
            AppLogger.logDebug("FLK_PUSH", "RECEIVED_APP_REG_ID, regId : " + regId);
            
        } else if (intent.getAction().equals("com.cynetix.nhis.pushagent.RECEIVED_APP_MSG_INFO")) {
        	try {
        		
        		FLKPushMessage pushMessage = new FLKPushMessage();
        		
        		pushMessage.mSubTime = intent.getStringExtra("subtime");
        		// Numeric extras fall back to 0 when the sender leaves them out.
        		pushMessage.mReplyType = intent.getIntExtra("replytype", 0);
        		pushMessage.mPushId = intent.getStringExtra("pushid");
        		pushMessage.mLegacyPort = intent.getIntExtra("legacyport", 0);
        		
        		byte[] legacyIp = intent.getByteArrayExtra("legacyip");
        		byte[] message = intent.getByteArrayExtra("msg");
        		byte[] data = intent.getByteArrayExtra("data");
        		
        		// The byte-array extras are decoded as UTF-8 text. The charset-name String
        		// constructor declares UnsupportedEncodingException, which the surrounding catch
        		// handles.
        		pushMessage.mLegacyIp = new String(legacyIp, "UTF-8");
        		pushMessage.mMessage = new String(message, "UTF-8");
        		pushMessage.mData = new String(data, "UTF-8");
        	
        		// PushMgr gets the application context, which outlives this onReceive call.
        		new PushMgr(context.getApplicationContext(), pushMessage.mMessage, pushMessage.mData, pushMessage).processPush();
        	
            } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        	}

        } else if (intent.getAction().equals("com.cynetix.nhis.pushagent.RECEIVED_APP_READ_MSG_ACK")) {
        	String pushId = Uri.parse(intent.getDataString()).getQueryParameter("pushid");

        } else if (intent.getAction().equals("com.cynetix.nhis.pushagent.REQUEST_READY_FOR_AGENT")) {

            try {
            	AppLogger.logDebug("FLK_PUSH", "REQUEST_READY_FOR_AGENT");
            	// Sends registration for this package again, using the host and app names kept in
            	// FLKPushAgentSender's static fields.
            	FLKPushAgentSender.sendToRegistration(context, context.getPackageName(), FLKPushAgentSender.mHostName, FLKPushAgentSender.mAppName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        } else if (intent.getAction().equals("com.cynetix.nhis.pushagent.RECEIVED_REG_PARAM_ERROR")) {
        	// The error code is the "errorcode" query parameter of the data URI.
        	String code = Uri.parse(intent.getDataString()).getQueryParameter("errorcode");
        	
			LtcUtils.showDebugToast(context, "receivedRegParamError " + code);
			
			AppLogger.logDebug("FLK_PUSH", "RECEIVED_REG_PARAM_ERROR, errorCode : " + code);
			
        } else if (intent.getAction().equals("com.cynetix.nhis.pushagent.RECEIVED_REG_RESULT_ERROR")) {
        	String code = Uri.parse(intent.getDataString()).getQueryParameter("errorcode");
        	
			LtcUtils.showDebugToast(context, "receivedRegResultError " + code);
			
			AppLogger.logDebug("FLK_PUSH", "RECEIVED_REG_RESULT_ERROR, errorCode : " + code);
		}
	}
	
	void updateBadge(Context context, int count) {
		// Broadcasts a launcher badge update with the count, the package name and a class name
		// built from the package; for package p, the class name is p.gui.FushTabActivity.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", context.getPackageName() + ".gui.FushTabActivity");
		context.sendBroadcast(intent);
	}
}
