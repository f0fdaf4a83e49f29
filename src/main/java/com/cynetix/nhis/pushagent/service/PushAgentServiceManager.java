/*
 * Receives broadcasts and routes each by its action string. A pause toggle is handled first; when
 * the stored pause flag is set, every other action is dropped. Otherwise the receiver starts
 * PushAgentService, registers a third-party app, restarts the service after boot, or sends a read
 * confirmation. Every broadcast overwrites the static sContext and builds a fresh
 * pushAgentAppData. The error reply and the getPushID callback have no context or app argument, so
 * they read these two fields to find where to send their answer. Registration and read requests
 * are built by NativeManager and then handed to NetworkRequest.
 */
package com.cynetix.nhis.pushagent.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynetix.nhis.pushagent.db.LocalDBManager;
import com.cynetix.nhis.pushagent.db.data.PushAgentAppData;
import com.cynetix.nhis.pushagent.dto.ReadMsgInformation;
import com.cynetix.nhis.pushagent.network.NetworkRequest;
import com.cynetix.nhis.pushagent.network.listener.INetworkReadMsgListener;
import com.cynetix.nhis.pushagent.service.util.PushAgentServiceUtil;
import com.cynetix.nhis.pushagent.util.AESCrypto;
import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.DeviceOSInfoUtil;
import com.cynetix.nhis.pushagent.util.GenDeviceUniqueKey;
import com.cynetix.nhis.pushagent.util.SharedPreference;
import com.cynetix.nhis.pushagent.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * The receiver is also the listener for the read-message socket result, so getPushID runs on the
 * instance whose pushAgentAppData readMessage filled.
 */
public class PushAgentServiceManager extends BroadcastReceiver implements INetworkReadMsgListener	{
	/**
	 * Static and replaced on every broadcast; helpers and the network callback use it where no
	 * context is passed in.
	 */
	private static Context 					sContext;
	/**
	 * Holds the requesting app's package and host names plus its registration values; the reply
	 * senders take their target from here.
	 */
	private PushAgentAppData				pushAgentAppData;

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		// Both fields are set before any branch, because the helpers below read them rather than
		// their own arguments.
		sContext = aContext;
		pushAgentAppData = new PushAgentAppData();

		if(null != aIntent) {
			DebugLog.d( "================================================================================" );
			DebugLog.d( "PushAgentServiceManager > onReceive > intent.getAction() : " + aIntent.getAction() );
			DebugLog.d( "================================================================================" );

			// The pause action is handled before the pause-flag check. Otherwise a paused agent
			// could never receive the broadcast that resumes it.
			if("com.cynetix.nhis.pushagent.AGENT_PAUSE".equals(aIntent.getAction())) {
				agentPause(aContext, aIntent);
			}
		}
		// 서비스 PAUSE 여부
		if(SharedPreference.getBooleanSharedPreference(aContext, "SERVICE_IS_PAUSE")) {
			// After isPause=true has been stored, this drops start, registration, boot and read
			// actions until a false pause arrives.
			DebugLog.e( "************** AGENT_PAUSE TRUE : onRecive RETURN ***************" );
			return;
		}

		if(null != aIntent) {
			if("com.cynetix.nhis.pushagent.SERVICE_START".equals(aIntent.getAction())) {
				agentStart(aContext, aIntent);
			} else if("com.cynetix.nhis.pushagent.APP_REGISTRATION".equals(aIntent.getAction())) {
				appRegistration(aContext, aIntent);
			} else if("android.intent.action.BOOT_COMPLETED".equals( aIntent.getAction())) {
				bootCompleted();
			} else if ("com.cynetix.nhis.pushagent.RESPONSE_READ_MSG".equals( aIntent.getAction())) {
				readMessage(aContext, aIntent);
			}
		}
	}

	/**
	 * Push Agent 중지 설정
	 * 인자 값이 true일 경우 모든 푸시를 받지 않게 하며
	 * 다시 false로 설정하면 서비스를 다시 실행하고 푸시를 받을 수 있도록 한다.
	 * @param aContext
	 */
	private void agentPause(Context aContext, Intent aIntent) {
		DebugLog.deco();
		DebugLog.d("PushAgent PackageName : " + aContext.getPackageName());
		DebugLog.i("**- AGENT_PAUSE 전달받음");
		DebugLog.deco();

		boolean pauseState;

		// A missing extra defaults to false, so an AGENT_PAUSE broadcast without isPause resumes
		// the agent and restarts the service.
		pauseState = aIntent.getBooleanExtra("isPause", false);

		SharedPreference.putSharedPreference(
				aContext,
				"SERVICE_IS_PAUSE",
				pauseState
		);

		if(pauseState){
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(aContext.getPackageName(), PushAgentService.class.getName()));
			aContext.stopService(intent);
		} else {
			Intent intent = new Intent();
			// sContext equals aContext here because onReceive has just assigned it.
			intent.setComponent(new ComponentName(sContext.getPackageName(), PushAgentService.class.getName()));
			intent.putExtra("reason", "AGENT_PAUSE false로 인한 재기동..");
			sContext.startService(intent);
		}
	}

	/**
	 * 서비스 시작
	 * @param aContext
	 */
	private void agentStart(Context aContext , Intent aIntent) {

		/**
		 *  업데이트 키가 없으면 등록 할 수도 있으니 PUSHCODE_01을 널로 할당
		 */
		if(!SharedPreference.getBooleanSharedPreference(aContext, "UPDATE_KEY_01")) {
			// Runs only while UPDATE_KEY_01 is unset. It clears PUSHCODE_01 once and then sets the
			// flag, so later starts keep the stored value.
			SharedPreference.putSharedPreference(aContext, "PUSHCODE_01", null);
			SharedPreference.putSharedPreference(aContext, "UPDATE_KEY_01", true);
		}

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(aContext.getPackageName(), PushAgentService.class.getName()));

		try {
			boolean isDeleteAgentID;
			String serverInfo;
			// Both extras are optional. A missing isDeleteAgentID is false, and then the
			// server-change branch is skipped.
			isDeleteAgentID	= aIntent.getBooleanExtra("isDeleteAgentID", false);
			serverInfo 			= aIntent.getStringExtra("serverInfo");

			DebugLog.d( "==================================================================" );
			DebugLog.d( "PushAgentServiceManager > onReceive > serverInfo : " + serverInfo );
			DebugLog.d( "PushAgentServiceManager > onReceive > isDeleteAgentID : " + (isDeleteAgentID ? "true" : "false") );
			DebugLog.d( "================================================================================" );


			DebugLog.d("**-Push Agent Action Receive!! isDeleteAgentID : " + (isDeleteAgentID ? "true" : "false") );
			DebugLog.d("**-Push Agent Action Receive!! serverInfo : " + serverInfo);

			// A server change needs a non-empty serverInfo and isDeleteAgentID true. The encrypted
			// form is compared with the stored PUSHCODE_08. For example, with nothing stored, the
			// new value is saved, PUSHCODE_01 is cleared and serverChange=true is sent to the
			// service.
			if(!StringUtil.isEmpty(serverInfo) && isDeleteAgentID){
				String encryptServerInfo = AESCrypto.encrypt("AES_KEY_PLACEHOLDER_0000", serverInfo);

				String pushPref = SharedPreference.getSharedPreference(aContext, "PUSHCODE_08");

				// 현재 shared에 저장되어있는 PUSHCODE_08(서버 IP)와 아이피 변경이 일어난 IP가 틀린경우
				if(StringUtil.isEmpty(pushPref) || (!encryptServerInfo.equals(pushPref))) {

					// PushCode s/p clear
					SharedPreference.putSharedPreference(aContext, "PUSHCODE_01", null);

					SharedPreference.putSharedPreference(aContext, "PUSHCODE_08", null);
					SharedPreference.putSharedPreference(aContext, "PUSHCODE_08", encryptServerInfo);

					// 서버 변경 true던진다
					intent.putExtra("serverChange", true);
				}
			}
		} catch(Exception e) {}

		// Also reached when the block above throws, because the catch swallows the exception. The
		// service is therefore started on every start action, with or without serverChange.
		intent.putExtra("reason", "Push Agent START Action 이벤트 받음!" );

		aContext.startService(intent);
	}

	/**
	 * 3rd Party APP 등록
	 * @param aContext
	 */
	private void  appRegistration(Context aContext, Intent aIntent)	{
		String pName = null; 		// Package Name
		String hName = null; 		// 서비스 호출 Intent 문자열
		String deviceID = null;		// 디바이스 ID
		String appID = null; 		// APP 내 고유 ID
		String gcmId = null;		// 3rd App 등록 ID (GCM ID)
		String cif = null;

		String dataString = aIntent.getDataString();
		// A null data string is parsed as an empty URI. Every query parameter is then null, which
		// leads to the parameter-error reply below.
		Uri data = Uri.parse(dataString == null ? "" : dataString);
		pName = data.getQueryParameter("pname");
		hName = data.getQueryParameter("hname");
		appID = data.getQueryParameter("appname");
		gcmId = data.getQueryParameter("gcmid");
		// Defaulting gcmid to "-" means it never fails the emptiness test below; only pname, hname
		// or appname can cause a parameter error.
		if ( StringUtil.isEmpty( gcmId)) {
			gcmId = "-";
		}
		cif = data.getQueryParameter("cif");

		DebugLog.d("PushAgentServiceManager > onReceive > pName : " + pName);
		DebugLog.d("PushAgentServiceManager > onReceive > hName : " + hName);
		DebugLog.d("PushAgentServiceManager > onReceive > appName : " + appID);
		DebugLog.d("PushAgentServiceManager > onReceive > gcmId : " + gcmId);
		DebugLog.d("PushAgentServiceManager > onReceive > cif : " + cif);
		DebugLog.d("================================================================================");

    	DebugLog.deco();
    	DebugLog.d("**- 3rd Party App \ufffd\ufffd\ufffd \ufffd\ufffd\u00fb");
    	DebugLog.d("**- pName : "+pName);
    	DebugLog.d("**- hName : "+hName);
    	DebugLog.d("**- appName : "+appID);
    	DebugLog.d("**- gcmId : "+gcmId);
		DebugLog.deco();

		// Any of the four values being empty sends a "Parameter Error" reply to the named app
		// instead of registering.
		if (!StringUtil.isEmpty(pName) && !StringUtil.isEmpty( hName) && !StringUtil.isEmpty( appID) && !StringUtil.isEmpty( gcmId)) {
			boolean isAgentID = PushAgentServiceUtil.isAgentID( aContext);
			DebugLog.d("**- 3rd Party App 등록 요청 중 AgentID 존재 여부 : " + isAgentID);
			// Without an agent ID, the app gets code 993 and the service is restarted instead of
			// registering.
			if ( isAgentID) {
                String sDeviceID = GenDeviceUniqueKey.getDeviceUniqueKey(sContext);
                // substring(0, 12) needs a key of at least 12 characters; a shorter one throws
                // StringIndexOutOfBoundsException.
                deviceID = sDeviceID.substring(0, 12);
                pushAgentAppData.setPushId( deviceID);
                pushAgentAppData.setAppName( appID);
                pushAgentAppData.setGcmId( gcmId);
                pushAgentAppData.setHostName( hName);
                pushAgentAppData.setPackageName( pName);
                // A missing cif is stored as "1" before the parameter check and the request.
                if (cif == null) 	cif = "1";
                pushAgentAppData.setCif( cif);

				String strAgentID = PushAgentServiceUtil.getAgentID( aContext, "PushAgentServiceWorker", "doInBackground");
				String strCTN = DeviceOSInfoUtil.getPhoneNumber( sContext);
				// An empty agent ID passes RegIDParamCheck, so only a malformed ID or app name
				// blocks the request here.
				if (RegIDParamCheck( strAgentID, pushAgentAppData.getAppName(), gcmId, strCTN, pushAgentAppData.getCif())) {
					DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > in method");
					DebugLog.e(strAgentID);
					DebugLog.e( pushAgentAppData.getAppName());
					DebugLog.e( gcmId);
					DebugLog.e( strCTN);
					DebugLog.e( pushAgentAppData.getCif());
					// Registration ID 발급 요청 Socket 서버 신청
					byte[] sendData = NativeManager.RequestRegID( 1,
							strAgentID,
							pushAgentAppData.getAppName(),
							"",
							gcmId,
							(StringUtil.isEmpty( strCTN) ? "" : strCTN),
							(StringUtil.isEmpty( pushAgentAppData.getCif()) ? "" : pushAgentAppData.getCif()));
					DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > in method 2");
					// A request of 20 bytes or fewer counts as not built and is answered with 995.
					// RegIDProcessError takes the package and host from pushAgentAppData, which
					// was filled just above.
					if ( sendData == null || sendData.length <= 20) {
						RegIDProcessError( "995");
					} else {
						// pushAgentAppData is passed along so the socket layer has the app's
						// details for its result.
						NetworkRequest.connectSocketRegistrationID( aContext, sendData, pushAgentAppData);
					}
				} else {
					RegIDProcessError( "995");
				}
			} else {
				try {
					DebugLog.d("**- PushAgentServiceManager > App Reg ID발급 실패 이므로 error 처리 ");
					// pName and hName are passed directly here because pushAgentAppData has not
					// been filled on this path.
					PushAgentSeviceSender.SendRegResultErrorTo3rdPartyApp(sContext, pName, hName, "993");
				} catch(UnsupportedEncodingException e) {
					DebugLog.e(e);
				}

				DebugLog.e("**- 3rd Party App 등록 요청 중 AgentID 미 발급으로 인한 서비스 재기동 시작 >>>>>>>>>>>");
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(sContext.getPackageName(), PushAgentService.class.getName()));
				intent.putExtra("reason", "3rd Party App 등록 요청 중 AgentID 미 발급으로 인해서 서비스 재기동");
				sContext.startService(intent);
			}
		} else {
			try {
				DebugLog.d("**- PushAgentServiceManager > cp app params error 처리 ");
				PushAgentSeviceSender.SendRegParamErrorTo3rdPartyApp(sContext, pName, hName, "Parameter Error");
			} catch(UnsupportedEncodingException e) {
				DebugLog.e(e);
			}
		}
	}

	// 부팅 완료 후 서비스 등록
	private void bootCompleted() {
		// Fires on BOOT_COMPLETED unless the agent is paused, so a paused agent stays stopped
		// after a reboot.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(sContext.getPackageName(), PushAgentService.class.getName()));
		intent.putExtra("reason", "재부팅으로 인한 서비스 재기동");
		sContext.startService(intent);
	}

	/**
	 * 읽음 확인 메시지 보내기
	 * @param aContext
	 * @param aIntent
	 */
	private void readMessage(Context aContext, Intent aIntent) {
		DebugLog.deco();
    	DebugLog.d("PushAgent PackageName : " + aContext.getPackageName());
		DebugLog.i("**- 읽음확인 전달받음");
		DebugLog.deco();

    	String rmPushId; 	// 푸시 아이디
    	String rmDeviceId;	// 디바이스 아이디
    	String rmReadTime;	// 읽은 시간 (yyyymmddhhmmss)
    	String rmlegacyIP;			// 레거시 IP
    	int rmLegacyPort;					// 레거시 포트

		String pName;
		String hName;

		String dataString = aIntent.getDataString();
		// As in appRegistration, a null data string gives null parameters. A missing pushid or
		// readtime then fails ReadMsgParamCheck.
		Uri data = Uri.parse(dataString == null ? "" : dataString);
		pName = data.getQueryParameter("pname");
		hName = data.getQueryParameter("hname");
		rmPushId = data.getQueryParameter("pushid");
		rmDeviceId = data.getQueryParameter("deviceid");
		rmReadTime = data.getQueryParameter("readtime");
        rmlegacyIP = data.getQueryParameter("legacyip");

		// Stored on this instance because getPushID later replies to this package and host once
		// the socket answers.
		pushAgentAppData.setPackageName( pName);
		pushAgentAppData.setHostName( hName);

		try {
			// A missing legacyport makes parseInt(null) throw NumberFormatException. The read is
			// then abandoned without any reply to the app.
			rmLegacyPort = Integer.parseInt(data.getQueryParameter("legacyport"));
		} catch (NumberFormatException e) {
			DebugLog.d(data.getQueryParameter("legacyport") + " legacyPort Error");
			return;
		}

		// Only when the parameters pass is the request built and sent; "RMR" is passed through to
		// the socket call with this receiver as listener.
		if ( ReadMsgParamCheck( rmPushId, rmDeviceId, rmReadTime, rmlegacyIP)) {
			// Read Message 발송
			byte[] sendData = NativeManager.RequestReadMsg( rmPushId, rmDeviceId, rmReadTime, rmlegacyIP, rmLegacyPort);
			// 읽음확인처리 하는 쪽에 소켓 결과를 넘겨주기 위해서..
			NetworkRequest.connectSocketReadMsg( aContext, sendData, this, "RMR");
		}
	}

	/**
	 * Requires a push ID of exactly 20 characters, a device ID of at most 70 and a read time of
	 * exactly 14 (yyyymmddhhmmss). The legacy IP argument is not examined.
	 */
	public boolean ReadMsgParamCheck(String strPushID, String strDeviceID, String strReadTime, String strLegacyIP) {
		// read message검사
		if ( strPushID == null || strPushID.length() != 20) {
			DebugLog.d(strPushID + "pushID Error");
			return false;
		}

		if ( strDeviceID == null || strDeviceID.length() > 70)	{
			DebugLog.d(strDeviceID + "deviceID Error");
			return false;
		}

		if ( strReadTime == null || strReadTime.length() != 14) {
			DebugLog.d(strReadTime + " readTime Error");
			return false;
		}

		return true;
	}


	/**
	 * An empty agent ID or app ID passes; a non-empty agent ID must be exactly 20 characters and
	 * an app ID at most 10. For example, a 19-character agent ID returns false. Steps 3 to 5 only
	 * log an over-length value and still return true.
	 */
	public boolean RegIDParamCheck(String strAgentID, String strAppID, String strC2DMReqID, String strCTN, String CIF) {
		DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > INIT");

		try	{
			// Registration ID 요청 parameter 검사 Start
			DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > Step 1");
			if( !StringUtil.isEmpty(strAgentID) && strAgentID.length() != 20) {
				DebugLog.d(strAgentID + "strAgentID Error");
				return false;
			}

			DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > Step 2");
			if( !StringUtil.isEmpty( strAppID) && strAppID.length() > 10) {
				DebugLog.d(strAppID + "strAppID Error");
				return false;
			}

			DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > Step 3");
			if( !StringUtil.isEmpty( strC2DMReqID) && strC2DMReqID.length() > 256){
				DebugLog.d(strC2DMReqID + " strC2DMReqID Error");
			}

			DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > Step 4");
			if( !StringUtil.isEmpty( strCTN) && strCTN.length() > 15) {
				DebugLog.d(strCTN + "strCTN Error");
			}

			DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > Step 5");
			if( !StringUtil.isEmpty( CIF) && CIF.length() > 70) {
				DebugLog.d(CIF + " CIF Error");
			}
			DebugLog.d("**- PushAgentServiceManager > RegIDParamCheck > Step 6");
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 앱 등록시 에러 처리
	 * @param errCode
	 */
	public void RegIDProcessError(String errCode)	{
		try {
			DebugLog.d("**- PushAgentServiceManager > App Reg ID발급 실패 이므로 error 처리 ");
			PushAgentSeviceSender.SendRegResultErrorTo3rdPartyApp(sContext, pushAgentAppData.getPackageName(), pushAgentAppData.getHostName(), errCode);
          } catch(UnsupportedEncodingException e) {  DebugLog.e(e); }
	}

	//External App 삭제시 해당 App가 가진 내부 DB 정보 삭제
	public synchronized static void packageDeleteDB(Context aContext, String aPackageName)
	{
		//Agent App이면 처리하지 않음
		if (aPackageName.equals(aContext.getPackageName()))		return;

		// Static and synchronized, so calls are serialized on the class lock; the agent's own
		// package was skipped just above.
		DebugLog.deco();
		DebugLog.d("PushAgent PackageName : " + aContext.getPackageName());
		DebugLog.d("외부 App 삭제 통보 : " + aPackageName);
		DebugLog.deco();

		// Deletes rows only after a lookup by package finds some, and the delete result is only
		// logged.
		LocalDBManager manager = new LocalDBManager(aContext);

		//package있는지 검색
		if(manager.isDataList(aPackageName, "package"))
			DebugLog.i("**- PushAgentServiceManager onReceive, LocalDB에 App delete 성공 유무 : "+manager.deleteData(aPackageName));
	}

	@Override
	public void getPushID(byte[] aReceiveData) {
        // Decodes the socket reply into a push ID and response code.
        ReadMsgInformation readMsgInfo = NativeManager.ParseReadMsg(aReceiveData);
        DebugLog.i("info.pushID : " + readMsgInfo.pushID );
        DebugLog.i("info.resCode : 0x"+Integer.toHexString(readMsgInfo.resCode));

        // Only resCode 4096 (logged as 0x1000) with a non-null push ID is forwarded to the app
        // recorded by readMessage. Any other code is only logged.
        if(( readMsgInfo.resCode == 4096) && ( readMsgInfo.pushID != null )) {
            try {
            	PushAgentSeviceSender.SendReadMsgResTo3rdPartyApp(sContext, pushAgentAppData.getPackageName(), pushAgentAppData.getHostName(), readMsgInfo.pushID.toString());
            } catch(Exception e) {
    			DebugLog.e("**- SendReadMsgResTo3rdPartyApp param error : " + e);
            }
        } else {
            DebugLog.i( "** READ MSG resCode: "+readMsgInfo.resCode);
            DebugLog.i( "** READ MSG Response Error " );
        }
	}

	@Override
	public void PushIDFail() {
	}
}
