/*
 * Consolidates registrations from third-party apps. Each URI's DES-encrypted regID is decrypted
 * and its first 20 characters are taken as an agent ID. The agent ID with the largest value from
 * getAgentIDTimeVal is saved, AES-encrypted, in shared preferences. Every app whose regID carries
 * that ID is then backed up to the local database, and every other app is sent error code 981.
 * State is shared through the static URI lists, so callers must fill resultAppDataURIList before
 * setAgentID runs.
 */
package com.cynetix.nhis.pushagent.service.util;

import android.content.Context;
import android.net.Uri;

import com.cynetix.nhis.pushagent.db.LocalDBManager;
import com.cynetix.nhis.pushagent.service.PushAgentSeviceSender;
import com.cynetix.nhis.pushagent.service.constant.ServiceConstant;
import com.cynetix.nhis.pushagent.util.AESCrypto;
import com.cynetix.nhis.pushagent.util.DESCrypto;
import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.SharedPreference;
import com.cynetix.nhis.pushagent.util.StringUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FiveOServiceUtil {

	public FiveOServiceUtil() {
	}

	public static ArrayList<Uri> originAppDataURIList = new ArrayList<Uri>();
	/**
	 * Read by setAgentID; each URI is expected to carry pname, hname and regID query parameters.
	 */
	public static ArrayList<Uri> resultAppDataURIList = new ArrayList<Uri>();
	/*
	 * backup 3rd Party App's Infomation 
	 * 3rd Party App 정보를 Local DB에 백업한다.
	 * */
	public static void backUpTo3rdAppData(Context context, Uri profileUri ) {

		String pName = profileUri.getQueryParameter("pname");
		String hName = profileUri.getQueryParameter("hname");
		String regID = profileUri.getQueryParameter("regID");
		String originRegID = "";
		try {
			// The decrypted value is only logged. If decryption fails, the error is logged and the
			// backup still proceeds with the encrypted regID.
			originRegID =DESCrypto.decrypt(regID);
			
			DebugLog.d("**- PushAgentService -" + "Original Reg ID : " + originRegID);
		} catch (Exception e2) {
			DebugLog.e(e2);
			DebugLog.e("**- PushAgentServiceManager -" +  "  복호화 오류");
		}
		//## DB에 backup진행, 이미 등록된 App이면 regID 업데이트 진행.
		try{
			LocalDBManager localDBManager = new LocalDBManager(context);
			
			// The encrypted regID is stored as received. A known package only has its regID
			// replaced; a new one is inserted with both flags set to on.
			if(!localDBManager.isDataList(pName, "package")){	//기존에 DB등록된 App이 없음								
				boolean is_insert_success = localDBManager.insertData(pName, hName, regID, "on", "on");
				DebugLog.i("**- pName : "+pName+"**- hName : "+hName+"**- Reg ID : "+regID);
				DebugLog.i("**-  LocalDB에 App insert 성공 유무 : "+is_insert_success);
			}else{
				boolean is_update_success = localDBManager.updateRegID(pName, regID);
				DebugLog.i("**- LocalDB에 App update 성공 유무 : "+is_update_success);
			}
		}		
		catch(Exception e){
			DebugLog.e(e);
			DebugLog.e("**- 데이터 백업 ERROR");
			DebugLog.e("**- 3rd App Data encrypt ERROR");
		}		
	}
	
	public static void setAgentID(Context context) throws Exception{
		ArrayList<String> origin = new ArrayList();
		//## 암호화된 regID목록중에, agentID만 추출한다.
		for (Uri profileUri : FiveOServiceUtil.resultAppDataURIList) {
			// Throws if a regID fails to decrypt or decrypts to fewer than 20 characters, which
			// aborts the method before anything is saved.
			origin.add(DESCrypto.decrypt(profileUri.getQueryParameter("regID")).substring(0, 20));
		}
		// Duplicates are removed and the list is sorted, so when two IDs have equal values, the
		// later one in sort order wins in getCurrentAgentID.
		Set<String> tempAgentIdSet = new HashSet<String>(origin);
		
		ArrayList<String> agentIdList = new ArrayList<String>(tempAgentIdSet);
		Collections.sort(agentIdList);
		//## agentIdList에서 시간값이 가장 큰 agentID를 저장한다.
		if(!StringUtil.isEmpty(getCurrentAgentID(agentIdList))){
			String agentID = getCurrentAgentID(agentIdList);
			DebugLog.deco();
			DebugLog.deco();
			SharedPreference.putSharedPreference(context, ServiceConstant.AGENTID, AESCrypto.encrypt(ServiceConstant.ABSULUTE_AESPW, agentID));
			DebugLog.i("**- 3rd App 으로 부터 받은 RegID를 통해 Agent ID 백업 성공");
			DebugLog.d("**- Local Shared File Agent ID 저장 성공");
			DebugLog.deco();
		}
				
		for (Uri profileUri : FiveOServiceUtil.resultAppDataURIList) {
			String pName = profileUri.getQueryParameter("pname");
			String hName = profileUri.getQueryParameter("hname");
			String decryptAgentID = DESCrypto.decrypt(profileUri.getQueryParameter("regID")).substring(0, 20);
			if(decryptAgentID.equals(getCurrentAgentID(agentIdList))){
				backUpTo3rdAppData(context, profileUri);
			}
			else{
				// Apps whose agent ID differs from the chosen one get error 981 instead of a
				// backup.
				PushAgentSeviceSender.SendRegResultErrorTo3rdPartyApp(context, pName, hName, "981");	
			}
		}
	
		
		// Only the local lists are cleared; resultAppDataURIList keeps its entries.
		origin.clear();
		agentIdList.clear();
	}

	public static String getCurrentAgentID(ArrayList<String> originAgentIDList) {
		Map agentIDMap = new HashMap();
		long recentTimeVal =  0;

		// Equal values overwrite earlier map entries, so the later ID in list order wins. If every
		// value is 0, the last ID is returned; an empty list yields null.
		for (String agentID : originAgentIDList) {
			long agentIDTimeVal = getAgentIDTimeVal(agentID);
			agentIDMap.put(agentIDTimeVal, agentID);
			recentTimeVal = recentTimeVal > agentIDTimeVal ? recentTimeVal : agentIDTimeVal;
		}
		
		return (String)agentIDMap.get(recentTimeVal);
	}
	
	public static long  getAgentIDTimeVal(String agentID){
		try{
			BigInteger beforeBig = new BigInteger(agentID);
			long tempVal = beforeBig.longValue();
			// longValue keeps only the low 64 bits, and toHexString drops leading zeros, so only
			// values whose top hex digit is nonzero (negatives included) reach 16 digits. For
			// example, hex fedcba9876543210 gives substring ba987654, which is returned as
			// 3130553940.
			String decryptAgentID =Long.toHexString(tempVal);
			if(decryptAgentID != null && decryptAgentID.length() >= 16){
				return Long.parseLong(decryptAgentID.substring(4, 12), 16);
			}
		}catch(Exception e){
			
		}
		// Non-numeric input, or a value with fewer than 16 hex digits, returns 0.
		return 0;
	}

	

}
