/*
 * Sends broadcast intents to the push agent: app registration, service start, and read responses
 * for messages that need a reply. Registration and read responses build an nhis_push URI whose
 * query values are URL-encoded as UTF-8. Every intent is limited to this app's own package and
 * includes stopped packages.
 */
package kr.or.valsatec.longtermcare.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynetix.nhis.pushagent.util.SharedPreference;
import com.cynetix.nhis.pushagent.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppLogger;

public class FLKPushAgentSender {

	public static final String PushAgentPName = "com.cynetix.nhis.pushagent";
	/**
	 * Its host part, nhis_pushagent_uri, is the same text as mHostName.
	 */
	private static final String PushAgentHName = "nhis_push://nhis_pushagent_uri";
	
	private static final String encoding = "UTF-8";

	public static final String mHostName = "nhis_pushagent_uri";

	/** 푸시어댑터 등록코드 **/
	public static final String mAppName = "0000000010"; //요양
	
	/**
	 * 회신이 필요한 메시지(replyType 2, 3)이면 Push Agent 에 읽음 응답을 전송한다.
	 * @param context
	 * @param pname application의 패키지명
	 * @param hname host명
	 * @param deviceId push를 받을 단말의 ID
	 * @param pushMessage push에서 파싱한 객체
	 * @throws UnsupportedEncodingException 
	 */
	public static void sendToReadMsgPushAgent(Context context,String pname, String hname, String deviceId, FLKPushMessage pushMessage) throws UnsupportedEncodingException {
		// Only reply types 2 and 3 produce a read response; every other value, including the
		// default 0, sends nothing.
		if (pushMessage.mReplyType == 2 || pushMessage.mReplyType == 3) {
			// Gives a 14-digit timestamp, year through second, with no separators, in the device's
			// default time zone; the Korean locale does not change digits here.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);

			String servertime = df.format(new Date());

			// URLEncoder keeps letters, digits, '.', '-', '*' and '_' unchanged, turns a space
			// into '+' and percent-encodes other bytes, so a package name passes through as is.
			pname = URLEncoder.encode(pname, encoding);
			hname = URLEncoder.encode(hname, encoding);

			String pushid = URLEncoder.encode(pushMessage.mPushId, encoding);
			deviceId = URLEncoder.encode(deviceId, encoding);
			servertime = URLEncoder.encode(servertime, encoding);
			String legacyIp = URLEncoder.encode(pushMessage.mLegacyIp, encoding);
			String legacyPort = URLEncoder.encode(String.valueOf(pushMessage.mLegacyPort), encoding);

			// The legacy IP and port from the received message are sent back unchanged apart from
			// encoding, so the agent can match the read response to its source.
			String uri = PushAgentHName + "?pname=" + pname + "&hname=" + hname + "&pushid=" + pushid + "&deviceid=" + deviceId
					+ "&readtime=" + servertime + "&legacyip=" + legacyIp + "&legacyport=" + legacyPort;

			Intent intent = new Intent("com.cynetix.nhis.pushagent.RESPONSE_READ_MSG", Uri.parse(uri));
			// setPackage limits delivery to receivers inside this app's package.
			intent.setPackage(context.getPackageName());
			// Includes receivers in packages that are in the stopped state, which Android
			// otherwise skips for broadcasts.
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(intent);
			
		}
	}
	
	public static void sendToRegistration(Context context, String pname, String hname, String appName) throws UnsupportedEncodingException {
		pname = URLEncoder.encode(pname, encoding);
		hname = URLEncoder.encode(hname, encoding);
		appName = URLEncoder.encode(appName, encoding);

		String uri = PushAgentHName + "?pname=" + pname + "&hname=" + hname + "&appname=" + appName;

		Intent intent = new Intent("com.cynetix.nhis.pushagent.APP_REGISTRATION", Uri.parse(uri));
		intent.setPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
		
		AppLogger.logDebug("FLK_PUSH", "sendToRegistration");
	}
	
	/**
	 * Push Agent 에 서비스 시작을 요청한다.
	 * @param context
	 * @param setStop wakeUp 값으로 전달된다.
	 */
	public static void sendToStart(Context context, boolean setStop) {
		// Unlike the overload below, this sends no serverInfo and no isDeleteAgentID extra.
		Intent intent = new Intent("com.cynetix.nhis.pushagent.SERVICE_START");
		intent.setPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("wakeUp", setStop);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 서버 정보와 함께 Push Agent 에 서비스 시작을 요청한다.
	 * @param context
	 * @param server_info
	 * @param setStop wakeUp 값으로 전달된다.
	 */
	public static void sendToStart(Context context, String server_info, boolean setStop) {
		Intent intent = new Intent("com.cynetix.nhis.pushagent.SERVICE_START");
		intent.setPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("serverInfo", server_info);
		// isDeleteAgentID is always true on this overload, whatever setStop is.
		intent.putExtra("isDeleteAgentID", true);
		intent.putExtra("wakeUp", setStop);
		context.sendBroadcast(intent);
	}
	
	public static void sendToRegistration(Context context) {
		// Reads REGID through the push agent library's SharedPreference helper, not through
		// PrefsHelper.
		final String regID = SharedPreference.getSharedPreference(context, "REGID");

        // Registration is sent only while no REGID is stored, so repeated calls after a successful
        // registration send nothing.
        if( StringUtil.isEmpty(regID) ){
            try {
            	FLKPushAgentSender.sendToRegistration(context, context.getPackageName(),  FLKPushAgentSender.mHostName, FLKPushAgentSender.mAppName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
	}
}
