package com.cynetix.nhis.pushagent.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynetix.nhis.pushagent.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PushAgentSeviceSender {
	/**
	 * URI prefix shared by every method, so hName becomes the URI host that receivers can match
	 * on.
	 */
	public static final String ACTION_HOST = "nhis_push://";
	public static final String ACTION_CONFIG = "com.cynetix.nhis.pushagent";

/*
 * PushAgent -> App(3rd party App broadcast receiver) 전송
 * */

	//**-	3rd Party App에게 Reg ID 전달 
	public static  void SendRegIDTo3rdPartyApp(Context context, String pName,String hName, String regID)
			throws UnsupportedEncodingException {
		DebugLog.deco();
		DebugLog.d("**- 3rd Party App에게 Reg ID 전달, " + " hname = " + hName + " regid = " + regID);
		DebugLog.deco();
		
		DebugLog.d("########################################");
		DebugLog.d("PushAgentServiceSender > SendRegIDTo3rdPartyApp > INIT");
		DebugLog.d("hname : " + hName);
		DebugLog.d("pname : " + pName);
		DebugLog.d("regid : " + regID);
		DebugLog.d("########################################");
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(ACTION_HOST).append(hName).append("?");
		// A null regID makes URLEncoder throw before any broadcast is sent.
		sb.append("regid=").append(URLEncoder.encode(regID, "UTF-8"));
		Intent intent = new Intent("com.cynetix.nhis.pushagent.RECEIVED_APP_REG_ID",
				                    Uri.parse(sb.toString()));
		// Makes the broadcast explicit, so only receivers in package pName get it.
		intent.setPackage(pName);
		// setFlags replaces all existing flags. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast
		// reach a package that is in the stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}
	//**-	3rd Party App에게 Reg Result error 코드 전달
	public static void SendRegResultErrorTo3rdPartyApp(Context context, String pName, String hName, String strErrorCode)
			throws UnsupportedEncodingException {
		DebugLog.deco();
		DebugLog.d("**- 3rd Party App에게 Reg Result error 전달, " + " hname = " + hName + " errorCode = " + strErrorCode);
		DebugLog.deco();

		DebugLog.d("########################################");
		DebugLog.d("PushAgentServiceSender > SendRegResultErrorTo3rdPartyApp > INIT");
		DebugLog.d("hname : " + hName);
		DebugLog.d("pname : " + pName);
		DebugLog.d("errorcode : " + strErrorCode);
		DebugLog.d("########################################");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ACTION_HOST).append(hName).append("?");
		// The URI has the same shape as the RegID one, with errorcode as its key. Receivers tell a
		// result error from a parameter error only by the intent action.
		sb.append("errorcode=").append(URLEncoder.encode(strErrorCode, "UTF-8"));
		Intent intent = new Intent("com.cynetix.nhis.pushagent.RECEIVED_REG_RESULT_ERROR",
				                    Uri.parse(sb.toString()));
		intent.setPackage(pName);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		context.sendBroadcast(intent);
	}
	//**-	3rd Party App에게 Reg Parameter error 코드 전달
	public static void SendRegParamErrorTo3rdPartyApp(Context context, String pName, String hName, String strErrorCode)
			throws UnsupportedEncodingException {
		DebugLog.deco();
		DebugLog.d("**- 3rd Party App에게 Reg Parameter error 전달, " + " hname = " + hName + " errorCode = " + strErrorCode);
		DebugLog.deco();

		DebugLog.d("########################################");
		DebugLog.d("PushAgentServiceSender > SendRegParamErrorTo3rdPartyApp > INIT");
		DebugLog.d("hname : " + hName);
		DebugLog.d("pname : " + pName);
		DebugLog.d("errorcode : " + strErrorCode);
		DebugLog.d("########################################");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ACTION_HOST).append(hName).append("?");
		// Identical to the result-error URI; only the action set on the next line differs.
		sb.append("errorcode=").append(URLEncoder.encode(strErrorCode, "UTF-8"));
		Intent intent = new Intent("com.cynetix.nhis.pushagent.RECEIVED_REG_PARAM_ERROR",
				                    Uri.parse(sb.toString()));
		intent.setPackage(pName);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		context.sendBroadcast(intent);
			
	}

	//**- 자기 패키지에 REQUEST_READY_FOR_AGENT 전달	
	public static void SendReadyForAgent(Context context) throws UnsupportedEncodingException {	
		DebugLog.deco();
		DebugLog.d("**- 3rd Party App에 REQUEST_READY_FOR_AGENT");
		DebugLog.deco();
		
		// There is no data URI here. The target is this app's own package, not a third-party one.
		Intent intent = new Intent("com.cynetix.nhis.pushagent.REQUEST_READY_FOR_AGENT");
		intent.setPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}
	
	
	//## 해당 push id로 읽음확인 전달.
	//**- App에게 pushid전달~	
	public static void SendReadMsgResTo3rdPartyApp(Context context, String pName, String hName, String pushId)
			throws Exception {
		DebugLog.deco();
		DebugLog.d("**- 3rd Party App에게 pushid 전달, " + " hname = " + hName + " pushid = " + pushId);
		DebugLog.deco();
		
		StringBuilder sb = new StringBuilder();
		sb.append(ACTION_HOST).append(hName).append("?");
		// The pushid value is URL-encoded, so a receiver reads it decoded through the URI's query
		// parameter.
		sb.append("pushid=").append(URLEncoder.encode(pushId, "UTF-8"));
		Intent intent = new Intent("com.cynetix.nhis.pushagent.RECEIVED_APP_READ_MSG_ACK", 
				                    Uri.parse(sb.toString()));
		intent.setPackage(pName);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

	//**-	3rd Party App에게 수신받은 push message 전달
	public static void SendMsgInfoTo3rdPartyApp(Context context, String pName, String hName, String subTime,
			int replyType, String pushId,  byte[] legacyip, int legacyport, byte[] bMsg, byte[] bData) throws Exception {
		DebugLog.d("PushAgentServiceSender > SendMsgInfoTo3rdPartyApp > INIT");
		// new String(bData) or new String(bMsg) throws on a null array. This catch swallows that,
		// so the broadcast below still goes out with the null extras.
		try{
			DebugLog.deco();
			DebugLog.d("**- 3rd Party App에게 message Information 전달,  ");
			DebugLog.deco();
			DebugLog.d("########################################");
			DebugLog.d("hname : " + hName);
			DebugLog.d("pname : " + pName);
			DebugLog.d("data : " + new String(bData));
			DebugLog.d("message : " + new String(bMsg));
			DebugLog.d("########################################");
		}catch(Exception e){
			
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(ACTION_HOST).append(hName).append("?");

		Intent intent = new Intent("com.cynetix.nhis.pushagent.RECEIVED_APP_MSG_INFO",
				                    Uri.parse(sb.toString()));
		intent.setPackage(pName);
		// Receivers must read these keys with the same types: String subtime and pushid, int
		// replytype and legacyport, and byte[] legacyip, msg and data.
		intent.putExtra("subtime", subTime);
		intent.putExtra("replytype", replyType);
		intent.putExtra("pushid", pushId);
		intent.putExtra("legacyip", legacyip);
		intent.putExtra("legacyport", legacyport);
		intent.putExtra("msg", bMsg);
		intent.putExtra("data", bData);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}
	
	//**- 3rd Party App에게 수신받은 cancel push message 전달
	public static void SendCancelMsgInfoTo3rdPartyApp(Context context, String pName, String hName, String subTime,
			int replyType, String pushId,  byte[] legacyip, int legacyport, byte[] bMsg, byte[] bData) throws Exception {
		DebugLog.deco();
		DebugLog.d("**- 3rd Party App에게 cancel message Information 전달,  ");
		DebugLog.deco();

		DebugLog.d("########################################");
		DebugLog.d("PushAgentServiceSender > SendCancelMsgInfoTo3rdPartyApp > INIT");
		DebugLog.d("hname : " + hName);
		DebugLog.d("pname : " + pName);
		// Unlike the message-info method, this logging has no try, so a null bData or bMsg throws
		// here and nothing is broadcast.
		DebugLog.d("data : " + new String(bData));
		DebugLog.d("message : " + new String(bMsg));
		DebugLog.d("########################################");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ACTION_HOST).append(hName).append("?");
		Intent intent = new Intent("com.cynetix.nhis.pushagent.RECEIVED_APP_CANCEL_MSG_INFO",
				                    Uri.parse(sb.toString()));
		intent.setPackage(pName);
		intent.putExtra("subtime", subTime);
		intent.putExtra("replytype", replyType);
		intent.putExtra("pushid", pushId);
		intent.putExtra("legacyip", legacyip);
		intent.putExtra("legacyport", legacyport);
		intent.putExtra("msg", bMsg);
		intent.putExtra("data", bData);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}
}
