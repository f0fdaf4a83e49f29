/*
 * Reads the agent ID stored by FiveOServiceUtil.setAgentID and decrypts it with the same AES
 * password. pName and hName appear only in the error log.
 */
package com.cynetix.nhis.pushagent.service.util;

import android.content.Context;

import com.cynetix.nhis.pushagent.service.constant.ServiceConstant;
import com.cynetix.nhis.pushagent.util.AESCrypto;
import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.SharedPreference;

public class PushAgentServiceUtil {

	// ** Agent ID를 Shared Preference에서 가져와 복호화
	public static String getAgentID(Context context, String pName, String hName) {
		String storeAgentID = SharedPreference.getSharedPreference(context, ServiceConstant.AGENTID);
		// Stays "" when decryption fails, so callers get an empty string rather than an exception.
		String decryptAgentID = "";
		try{
			decryptAgentID = AESCrypto.decrypt(ServiceConstant.ABSULUTE_AESPW, storeAgentID);
			DebugLog.d("decryptAgentID : " + decryptAgentID);
		}
		catch(Exception e){
			DebugLog.e("**- " + pName + " " + hName + ", " + "복호화 오류");
			DebugLog.e(e);
		}
		
		DebugLog.i("PushAgentServiceUtil > getAgentID : " + storeAgentID);
		DebugLog.i("PushAgentServiceUtil > getAgentID : " + decryptAgentID);
		return decryptAgentID;
	}
	
	public static boolean isAgentID(Context context) {
		String storeAgentID = SharedPreference.getSharedPreference(context, ServiceConstant.AGENTID);
		// True for any stored value, even one that would fail to decrypt in getAgentID.
		if(storeAgentID != null)
			return true;
		else
			return false;		
	}

}
