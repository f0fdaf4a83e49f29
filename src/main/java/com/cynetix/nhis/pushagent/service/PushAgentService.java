package com.cynetix.nhis.pushagent.service;

import static com.cynetix.nhis.pushagent.util.DebugLog.DEBUG_JNI_LOG;
import static com.cynetix.nhis.pushagent.util.DebugLog.d;
import static com.cynetix.nhis.pushagent.util.DebugLog.deco;
import static com.cynetix.nhis.pushagent.util.DebugLog.e;
import static com.cynetix.nhis.pushagent.util.DebugLog.i;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.cynetix.nhis.pushagent.db.LocalDBManager;
import com.cynetix.nhis.pushagent.db.data.FieldSet;
import com.cynetix.nhis.pushagent.db.data.PushAgentAppData;
import com.cynetix.nhis.pushagent.dto.AgentIDInformation;
import com.cynetix.nhis.pushagent.dto.MsgInformation;
import com.cynetix.nhis.pushagent.dto.RedirectInformation;
import com.cynetix.nhis.pushagent.dto.ServiceRequestDTO;
import com.cynetix.nhis.pushagent.network.NetworkRequest;
import com.cynetix.nhis.pushagent.network.constant.NetworkConstant;
import com.cynetix.nhis.pushagent.network.listener.INetworkEventListener;
import com.cynetix.nhis.pushagent.network.tcp.SocketWorkerNew;
import com.cynetix.nhis.pushagent.service.util.FiveOServiceUtil;
import com.cynetix.nhis.pushagent.service.util.PushAgentServiceUtil;
import com.cynetix.nhis.pushagent.util.AESCrypto;
import com.cynetix.nhis.pushagent.util.ByteUtil;
import com.cynetix.nhis.pushagent.util.DESCrypto;
import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.DeviceOSInfoUtil;
import com.cynetix.nhis.pushagent.util.GenDeviceUniqueKey;
import com.cynetix.nhis.pushagent.util.SharedPreference;
import com.cynetix.nhis.pushagent.util.StringUtil;
import com.cynetix.nhis.pushagent.util.Wifi3GState;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p><b>PushAgentService.java</b></p>
 * <p>Description : 각 App에 전달할 Message 관리 클래스 Service</p>
 */
public class PushAgentService extends Service implements INetworkEventListener 
{
	/**
	 * Only written to the debug log, in onCreate and on each start.
	 */
	private static String VersionName = "1.00.03.R04.FL";
	/**
	 * Worker thread for the connection in flight. connectServerForMsg replaces it and
	 * closeServerForMsg sets it to null, and startServiceWithCheck reads a non-null value as a
	 * live connection that must be closed before reconnecting.
	 */
	private SocketWorkerNew socketWorker = null;
	
	/**
	 * Socket last handed over through NetworkSocketDelegate. closeServerForMsg passes it back to
	 * the worker only when the server changed, then clears it.
	 */
	Socket tempSocket;
	
	/**
	 * Count of consecutive failed attempts, static so it outlives a service instance.
	 * NetworkResultRecvMsg compares it with a threshold to choose between a short retry and the
	 * long reconnect period, and sets it back to 0 on a 200 reply and after starting a backoff.
	 */
	public static int CONN_FAIL_COUNT = 0;
	
	/**
	 * Application context, static and reassigned in onCreate and on every start. The alarm
	 * managers, preferences and all queued Runnables read it, so it must be set before any of them
	 * run.
	 */
	private static Context context;
	
	/**
	 * Handler bound to the thread that constructs the service. Once its alarm callback fires,
	 * every delayed Runnable except agentIdRunnable is posted here.
	 */
	private Handler delayHandler = new Handler();
	/**
	 * Separate handler for agentIdRunnable, so cancelling the agent ID lookup leaves the reconnect
	 * Runnables on delayHandler alone.
	 */
	private Handler agentIdDelayHandler = new Handler();
	
	/**
	 * Built in onCreate and posted by startService when no agent ID is stored.
	 */
	private Runnable agentIdRunnable = null;
	/**
	 * Shared slot for one-off waits: no network, repeated reply errors, redirect, a failed request
	 * build, or an exception. Each writer removes the previous instance from delayHandler before
	 * replacing it, and closeServerForMsg removes it too.
	 */
	private Runnable waitRunnable = null;
	/**
	 * Pending retry of the agent ID request after an RA exchange fails.
	 */
	private Runnable delayRunnable1 = null;
	/**
	 * Pending next message request, or the delayed startService from startServiceWithCheck. Each
	 * writer removes the old instance from delayHandler before assigning a new one.
	 */
	private Runnable delayRunnable2 = null;
	/**
	 * Restart scheduled five seconds after onCreate. initCommonProcess removes it from
	 * delayHandler.
	 */
	private Runnable delayRunnableCreate = null;
	
	/**
	 * Configuration cached from NativeManager. It is reloaded whenever it is null or checkObjcet
	 * returns false.
	 */
	private static FieldSet configuration = null;
	
	/**
	 * Read from the serverChange extra on each start. When true, closeServerForMsg has the worker
	 * report a 201 RA result before it is dropped.
	 */
	public static boolean isServerChange = false;
	/**
	 * Marks that a request is under way. startServiceWorker sets it; the parse callbacks,
	 * NetworkResultRecvMsg and the restart paths clear it.
	 */
	public static boolean isUseNetwork = false;
	/**
	 * Guards startService so that only one agent ID lookup is queued. It is cleared on create,
	 * when agentIdRunnable runs and when there is no network.
	 */
	public static boolean isWaitAgentIDCB = false;
	
	/**
	 * Agent version from the last message or cancel message with result 4096. checkAgentUpgrade
	 * compares it with the installed version code. It stays 0 until such a message arrives.
	 */
	private static int LATEST_VERSION = 0;
	
	/**
	 * Result code put into the acknowledgement of the last push or cancel message. It is set to
	 * 4096 for each reply with code 4096 and overwritten by the first check that fails.
	 */
	private static int PUSH_MSG_RES_CODE = 0;		
	/**
	 * ID of the last message handed to an app. An incoming message with the same ID is
	 * acknowledged with 8199 and not delivered again.
	 */
	private static long MESSAGE_ID = 0;
	/**
	 * Counterpart of MESSAGE_ID for cancel messages. It moves forward only when an RM exchange
	 * ends with 200.
	 */
	private static long CANCEL_MESSAGE_ID = 0;
		
	/**
	 * ID of the message just received, waiting to be committed. It is copied into MESSAGE_ID after
	 * a successful delivery, or when the RM exchange ends with 200. Example: 42 arrives while
	 * MESSAGE_ID is 41, so 42 is delivered and MESSAGE_ID becomes 42; a resend of 42 is then
	 * treated as a duplicate.
	 */
	private static long preMESSAGE_ID = 0;
	/**
	 * Cancel-message counterpart of preMESSAGE_ID. Only NetworkResultRecvMsg copies it into
	 * CANCEL_MESSAGE_ID.
	 */
	private static long CANCEL_preMESSAGE_ID = 0;
	
	/**
	 * Error codes collected from message replies. It stays null until initCommonProcess creates
	 * it, and every add is null-guarded, so earlier errors are not counted. It is cleared when a
	 * new message is delivered; at ten or more entries startServiceWorker waits 1260000 ms instead
	 * of connecting.
	 */
	private ArrayList<Integer> resCodeList;	
	
	/**
	 * Loads the configuration lazily from NativeManager and reuses it while checkObjcet accepts
	 * it; startService repeats the same check inline. The method is declared to throw Exception,
	 * so callers must handle that.
	 */
	public static FieldSet getConfiguration() throws Exception
	{
		if(configuration == null || (configuration != null && !configuration.checkObjcet()))
			configuration = NativeManager.GetCongiguration(DEBUG_JNI_LOG);

		return configuration;
	}
	/**
	 * <p><b>initCommonProcess</b></p>
	 * <p>Description : Agent ID 수신 시 공통 아이디 및  pushMsg파싱시 공통 handler 정지</p>
	 */
	private void initCommonProcess() 
	{
		// 연결 초기화 부분
		
		if(resCodeList == null) 
		{
			// Called at the start of startService and startServiceWithCheck. The list is created
			// on the first call only and then keeps its entries across reconnects. The five-second
			// restart queued by onCreate is removed from delayHandler if it has already been
			// posted there.
			resCodeList = new ArrayList<Integer>();
			resCodeList.clear();
		}
			
		// 재연결 경우 작업 취소 해주기 위해
		if(delayRunnableCreate != null)
			delayHandler.removeCallbacks(delayRunnableCreate);
	}
	
	/**
	 * <p><b>isInstallApp</b></p>
	 * <p>Description : 해당 패키지가 단말에 설치되어 있는지 확인</p>
	 */
	private static boolean isInstallApp(Context context, String packageName)
	{
		// Walks the whole installed-application list looking for an exact package name match, so
		// the cost grows with the number of installed apps. It runs once for each message about to
		// be delivered.
		for(ApplicationInfo info : context.getPackageManager().getInstalledApplications(8192))
		{
			if(info.packageName.equals(packageName))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Called when a socket exchange ends. It tears down the worker and resets per-connection
	 * state, then picks the delay before the next attempt from errCode. A 200 clears both counters
	 * and, for RM only, schedules the next message request after REGI_REQUEST_SLEEP_TIME. Any
	 * other code first updates CONN_FAIL_COUNT and PENALTY_COUNT in the switch, then schedules
	 * either an agent ID retry (RA) or a message request (any other type).
	 */
	@Override
	public void NetworkResultRecvMsg(boolean netResult, int errCode, String svcType) 
	{
		i("**- 네트워크 응답, NetworkResultRecvMsg netResult : " + netResult);
		i("**- 네트워크 응답, NetworkResultRecvMsg errCode : " + errCode);
		i("**- 네트워크 응답, NetworkResultRecvMsg svcType : " + svcType);
		
		int delayTime;
		
		// Closing first clears all alarms and the queued delayRunnable1, delayRunnable2 and
		// waitRunnable, so the reschedule made below is the only one left pending.
		closeServerForMsg();
		
		// 네트워크 종료됨.
		NetworkRequest.setSocketLocalport(-1);
		NetworkRequest.setExceptionCount(-1);
		
		// Cleared so that the scheduled startServiceWorker call starts from an idle state.
		isUseNetwork = false;
		
		// 연결 초기화 부분
		NetworkConstant.setDelayConnectionInitialize();
		
		
		if(errCode == 200)// 정상수신
		{
			// 접속 성공시 컨넥션 카운트 초기화 시켜준다.
			NetworkConstant.PENALTY_COUNT = 0;
			CONN_FAIL_COUNT = 0;
			
			// A successful RA exchange schedules nothing from here.
			if(svcType.equals("RM")) 
			{
				// Commits the IDs of the last message and the last cancel message, so a resend of
				// either is treated as a duplicate from now on.
				MESSAGE_ID = preMESSAGE_ID;
				CANCEL_MESSAGE_ID = CANCEL_preMESSAGE_ID;
				
				delayTime = NetworkConstant.getREGI_REQUEST_SLEEP_TIME(context);
				
				// 동일한 경우 제어
				if(delayHandler != null)
				{
					// The old delayRunnable2 is removed before a new one is assigned, so a stale
					// copy cannot be posted alongside it.
					if(delayRunnable2 != null)
						delayHandler.removeCallbacks(delayRunnable2);
				}
				else
					delayHandler = new Handler();
				
				delayRunnable2 = new Runnable() 
				{
					@Override
					public void run() 
					{
						e("**- Normal State.. Try Sleep Connect..");
						startServiceWorker("RM");
					}
				};
				
				// The alarm manager gets the delay and an onRun callback; the Runnable is posted
				// on delayHandler only inside onRun.
				PushAgentServiceAlarmManager.registServicePostDelayed(context, delayTime, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener() 
				{	
					@Override
					public void onRun() 
					{
						delayHandler.post(delayRunnable2);
					}
				});
			}
		}
		else // 비정상수신
		{
			// Default delay for codes the switch does not handle; the default case keeps it.
			delayTime = NetworkConstant.getREGI_REQUEST_SLEEP_TIME(context);
			
			PushAgentAlarmManager.unregistPushAlarm(context);
				
			// 정상적인 결과값을 얻지 못함..
			switch(errCode)
			{
				// A 201 always waits NormalConnection3 and leaves both counters as they are.
				case 201 :
					delayTime = NetworkConstant.getDaleyTimeForNormalConnection3(context);
					break;
				case 205:
					// Below the threshold the retry comes after 500 ms. Example with
					// REGI_FAIL_COUNT 3: at counts 0, 1 and 2 it retries after 500 ms and counts
					// up; the fourth 205 waits RECONNECT_PERIOD and resets CONN_FAIL_COUNT when
					// PENALTY_COUNT is not negative.
					if(CONN_FAIL_COUNT >= NetworkConstant.getREGI_FAIL_COUNT(context)) 
					{
						delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
						
						if(NetworkConstant.PENALTY_COUNT >= 0)
							CONN_FAIL_COUNT = 0;
					}
					else
					{
						delayTime = 500;
						CONN_FAIL_COUNT++;
					}
					break;
					
				case 311:
					e("**- NetworkPushMsgEvent - Receive Null Data");
					// At the threshold PENALTY_COUNT is set to exactly 1, not incremented, and the
					// stored server IP is cleared. Below it the wait is NormalConnection3.
					if(CONN_FAIL_COUNT >= NetworkConstant.getREGI_FAIL_COUNT(context)) {
						delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
						NetworkConstant.PENALTY_COUNT = 1;							
						NetworkConstant.clearServerIP(context);
						if(NetworkConstant.PENALTY_COUNT >= 0)
							CONN_FAIL_COUNT = 0;
					}
					else
					{
						e("**- " + NetworkConstant.getDaleyTimeForNormalConnection3(context) + " \ufffd\ufffd\ufffd.");
						delayTime = NetworkConstant.getDaleyTimeForNormalConnection3(context);
						CONN_FAIL_COUNT++;
					}
					break;
				case 303:
				case 304:
				case 307:
					e("**- NetworkPushMsgEvent - \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
					// Both host name types back off the same way at the threshold: PENALTY_COUNT
					// goes up by one with no cap and the server IP is cleared. They differ only in
					// the short delay, NormalConnection1 for DOMAIN and NormalConnection2
					// otherwise.
					if(NetworkConstant.getHostNameType(context).equals("DOMAIN"))
					{
						if(CONN_FAIL_COUNT >= NetworkConstant.getREGI_FAIL_COUNT(context)) 
						{
							delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
							
							NetworkConstant.PENALTY_COUNT++;
							
							NetworkConstant.clearServerIP(context);
							
							e("**- \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u0437\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u02f0\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd PENALTY_COUNT : " + NetworkConstant.PENALTY_COUNT);
							
							if(NetworkConstant.PENALTY_COUNT >= 0)
								CONN_FAIL_COUNT = 0;
						}
						else
						{
							delayTime = NetworkConstant.getDaleyTimeForNormalConnection1(context);
							e("**- \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u0333\ufffd, Retry >  CONN_FAIL_COUNT : " + CONN_FAIL_COUNT);
							CONN_FAIL_COUNT++;
						}
					}
					else
					{
						if(CONN_FAIL_COUNT >= NetworkConstant.getREGI_FAIL_COUNT(context)) 
						{
							delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
							NetworkConstant.PENALTY_COUNT++;
							NetworkConstant.clearServerIP(context);
							
							e("**- NetworkAgentIDEvent - 접속 실패  => 도메인으로 접속 시도");
							
							if(NetworkConstant.PENALTY_COUNT >= 0)
								CONN_FAIL_COUNT = 0;
						}
						else
						{
							delayTime = NetworkConstant.getDaleyTimeForNormalConnection2(context);
							CONN_FAIL_COUNT ++;
						}
					}
					break;
				case 305:
				case 306:
					e("**- NetworkPushMsgEvent - 단말 네트워크 장애");
					
					// Uses a fixed threshold of 2 instead of REGI_FAIL_COUNT, caps PENALTY_COUNT
					// at 2 and keeps the server IP. Example: the third 305 in a row starts the
					// backoff.
					if(CONN_FAIL_COUNT >= 2)
					{
						delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
						
						// PENALTY_COUNT는 최대 2
						if(NetworkConstant.PENALTY_COUNT < 2)
							NetworkConstant.PENALTY_COUNT = NetworkConstant.PENALTY_COUNT + 1;
						else
							NetworkConstant.PENALTY_COUNT = 2;
						
						e("**- NetworkPushMsgEvent - 백오프 시작 PENALTY_COUNT : "  + NetworkConstant.PENALTY_COUNT);
						
						if(NetworkConstant.PENALTY_COUNT >= 0)
							CONN_FAIL_COUNT = 0;
					}
					else
					{
						CONN_FAIL_COUNT ++;
						
						delayTime = NetworkConstant.getDaleyTimeForNormalConnection1(context);
						
						e("**- NetworkPushMsgEvent - 단말 네트워크 장애로 판단하여 " + NetworkConstant.getDaleyTimeForNormalConnection1(context)/1000 + "초 대기 시간 동작");
					}
					break;
				case 310:
					e("**- NetworkPushMsgEvent - 알수없는 에러(Network DORMANT 상황 대비)");
					
					// With DOMAIN the threshold is 2 and the server IP is kept. Otherwise
					// REGI_FAIL_COUNT applies and the IP is cleared. In both cases PENALTY_COUNT
					// goes up by one with no cap.
					if(NetworkConstant.getHostNameType(context).equals("DOMAIN"))
					{
						if(CONN_FAIL_COUNT >= 2)
						{
							delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
							
							NetworkConstant.PENALTY_COUNT++;
							
							e("**- NetworkPushMsgEvent - 백오프 시작 PENALTY_COUNT : "  + NetworkConstant.PENALTY_COUNT);
							
							if(NetworkConstant.PENALTY_COUNT >= 0)
								CONN_FAIL_COUNT = 0;
						}
						else
						{
							CONN_FAIL_COUNT ++;
							
							delayTime = NetworkConstant.getDaleyTimeForNormalConnection2(context);
							
							e("**- NetworkPushMsgEvent - 기타 네트워크 에러(DORMANT 상황 대비) 발생으로 자체 3회 재시도 : " + CONN_FAIL_COUNT);
						}
					}
					else
					{
						if(CONN_FAIL_COUNT >= NetworkConstant.getREGI_FAIL_COUNT(context)) 
						{
							delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
							NetworkConstant.PENALTY_COUNT++;
							NetworkConstant.clearServerIP(context);
							
							e("**- NetworkPushMsgEvent - Redirect IP 정보 초기화  => 도메인으로 접속 시도");
							
							if(NetworkConstant.PENALTY_COUNT >= 0)
								CONN_FAIL_COUNT = 0;
						}
						else
						{
							delayTime = NetworkConstant.getDaleyTimeForNormalConnection2(context);
							CONN_FAIL_COUNT ++;
						}
					}
					break;
				case 601:
					e("**- NetworkPushMsgEvent - Redirect Return Code\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\u00f5\ufffd..");
					
					// Threshold REGI_FAIL_COUNT, PENALTY_COUNT capped at 2, server IP kept; below
					// the threshold the wait is NormalConnection2.
					if(CONN_FAIL_COUNT >= NetworkConstant.getREGI_FAIL_COUNT(context))
					{
						delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
						
						// PENALTY_COUNT는 최대 2
						if(NetworkConstant.PENALTY_COUNT < 2)
							NetworkConstant.PENALTY_COUNT = NetworkConstant.PENALTY_COUNT + 1;
						else
							NetworkConstant.PENALTY_COUNT = 2;
						
						e("**- NetworkPushMsgEvent - Redirect Return Code\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd..");
						
						if(NetworkConstant.PENALTY_COUNT >= 0)
							CONN_FAIL_COUNT = 0;
					}
					else
					{
						delayTime = NetworkConstant.getDaleyTimeForNormalConnection2(context);
						CONN_FAIL_COUNT ++;
					}
					break;
				case 501:
					e("**- NetworkPushMsgEvent - AGENT ID 발급실패");
					
					// With DOMAIN every 501 waits RECONNECT_PERIOD and raises PENALTY_COUNT up to
					// 2, leaving CONN_FAIL_COUNT unchanged. With any other host name type it
					// counts up to REGI_FAIL_COUNT, then clears the IP without touching
					// PENALTY_COUNT.
					if(NetworkConstant.getHostNameType(context).equals("DOMAIN"))
					{
						e("**- NetworkPushMsgEvent - AGENT ID 발급실패 type : DOMAIN");
						
						delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
						
						// PENALTY_COUNT는 최대 2
						if(NetworkConstant.PENALTY_COUNT < 2)
							NetworkConstant.PENALTY_COUNT = NetworkConstant.PENALTY_COUNT + 1;
						else
							NetworkConstant.PENALTY_COUNT = 2;
					}
					else
					{
						e("**- NetworkPushMsgEvent - AGENT ID \ufffd\u07f1\u07bd\ufffd\ufffd\ufffd type : IP");
						
						if(CONN_FAIL_COUNT>= NetworkConstant.getREGI_FAIL_COUNT(context))
						{
							delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
							NetworkConstant.clearServerIP(context);
							
							e("**- NetworkAgentIDEvent - Agent ID 발급 실패로, 백오프..");
							
							if(NetworkConstant.PENALTY_COUNT >=0)
								CONN_FAIL_COUNT = 0;
						}
						else
						{
							delayTime = NetworkConstant.getDaleyTimeForNormalConnection2(context);
							
							CONN_FAIL_COUNT ++;
						}
					}
					
					break;
					
				case 390:
				case 308:
					e("**- NetworkPushMsgEvent - 단말 네트워크 상태변환");
					
					NetworkConstant.getDaleyTimeForNormalConnection2(context);
					
					// Same backoff as 305 and 306 (threshold 2, PENALTY_COUNT capped at 2, server
					// IP kept), but the short delay is NormalConnection2.
					if(CONN_FAIL_COUNT >= 2)
					{
						delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
						
						// PENALTY_COUNT는 최대 2
						if(NetworkConstant.PENALTY_COUNT < 2)
							NetworkConstant.PENALTY_COUNT = NetworkConstant.PENALTY_COUNT + 1;
						else
							NetworkConstant.PENALTY_COUNT = 2;
						
						e("**- NetworkPushMsgEvent - 백오프 시작 PENALTY_COUNT : "  + NetworkConstant.PENALTY_COUNT);
						
						if(NetworkConstant.PENALTY_COUNT >=0)
							CONN_FAIL_COUNT = 0;
					}
					else
					{
						CONN_FAIL_COUNT ++;
						
						delayTime = NetworkConstant.getDaleyTimeForNormalConnection2(context);
						
						e("**- NetworkPushMsgEvent - 기타 네트워크 에러(DORMANT 상황 대비) 발생으로 자체 3회 재시도 : " + CONN_FAIL_COUNT);
					}
					
					e("**- NetworkAgentIDEvent - 단말 네트워크 상태변환  " + NetworkConstant.getDaleyTimeForNormalConnection2(context)/1000 + "초 대기 시간 동작");
					
					break;
				case 301:
				case 309:
					e("**- NetworkPushMsgEvent - \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd > \ufffd\ufffd\u01ae\ufffd\ufffd\u0169 \ufffd\ufffd\ufffd\ufffd \ufffd\u013e\ufffd \ufffd\u02bf\ufffd.");
					
					// Threshold REGI_FAIL_COUNT. On reaching it PENALTY_COUNT is capped at 2 and
					// the server IP is cleared; below it the wait is NormalConnection3.
					if(CONN_FAIL_COUNT >= NetworkConstant.getREGI_FAIL_COUNT(context)) {
						delayTime = NetworkConstant.getRECONNECT_PERIOD(context);
						
						// PENALTY_COUNT는 최대 2
						if(NetworkConstant.PENALTY_COUNT < 2)
							NetworkConstant.PENALTY_COUNT = NetworkConstant.PENALTY_COUNT + 1;
						else
							NetworkConstant.PENALTY_COUNT = 2;
						
						NetworkConstant.clearServerIP(context);
						
						e("**- NetworkPushMsgEvent - 도메인으로 접속 시도 PENALTY_COUNT : " + NetworkConstant.PENALTY_COUNT);
						
						if(NetworkConstant.PENALTY_COUNT >= 0)
							CONN_FAIL_COUNT = 0;
						
					}
					else
					{
						delayTime = NetworkConstant.getDaleyTimeForNormalConnection3(context);
						
						CONN_FAIL_COUNT++;
						
					}
					break;
				// Codes not listed keep the REGI_REQUEST_SLEEP_TIME delay and leave both counters
				// unchanged.
				default:
					break;
			}
			
			e("************************************************************************");
			e("**- 네트워크 응답 에러, getREGI_FAIL_COUNT(context) : " + NetworkConstant.getREGI_FAIL_COUNT(context));
			e("**- 네트워크 응답 에러, PENALTY_COUNT : " + NetworkConstant.PENALTY_COUNT);
			e("**- 네트워크 응답 에러, CONN_FAIL_COUNT : " + CONN_FAIL_COUNT);
			e("**- 네트워크 응답 에러, delayTime : " + delayTime);
			e("************************************************************************");
			
			// After a failed agent ID exchange the agent ID request is sent again. It carries the
			// phone number with tag 1 when one is available, and an empty number with tag 0
			// otherwise.
			if(svcType.equals("RA"))
			{
				try 
				{
					// 동일한 경우 제어
					if(delayHandler != null)
					{
						if(delayRunnable1 != null)
							delayHandler.removeCallbacks(delayRunnable1);
					}
					else
						delayHandler = new Handler();
				}
				catch (Exception e) 
				{
				}
				
				delayRunnable1 = new Runnable() 
				{
					@Override
					public void run() 
					{
						// Both branches send the same request; only the logging differs.
						if(errCode == 501)
						{
							e("**- PushAgentService, NetworkPushMsgEvent, " + "REQUEST AGENT ID 1");
							
							String uniqueKey = GenDeviceUniqueKey.getDeviceUniqueKey(context);
							
							String phonenumber = DeviceOSInfoUtil.getPhoneNumber(context); 
							
							if(phonenumber == null) 
							{
								startServiceWorker("RA", 0, "", uniqueKey);
							} 
							else 
							{
								startServiceWorker("RA", 1, phonenumber, uniqueKey);
								d("**- PushAgentService - NetworkAgentIDEvent, PhoneNum : " + phonenumber);
							}	
						}
						else
						{
							e("**- PushAgentService, NetworkPushMsgEvent, " + "REQUEST AGENT ID 1");
							
							String uniqueKey = GenDeviceUniqueKey.getDeviceUniqueKey(context);
							
							String phonenumber = DeviceOSInfoUtil.getPhoneNumber(context); 
							
							if(phonenumber == null) 
							{
								startServiceWorker("RA", 0, "", uniqueKey);
							} 
							else 
							{
								startServiceWorker("RA", 1, phonenumber, uniqueKey);
							}	
						}
					}
				};
				
				// delayRunnable1 reaches delayHandler only through this onRun callback, so
				// closeServerForMsg can cancel it only once it has been posted there.
				PushAgentServiceAlarmManager.registServicePostDelayed(context, delayTime, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener() 
				{	
					@Override
					public void onRun() 
					{
						delayHandler.post(delayRunnable1);
					}
				});					
				
			}
			else
			{
				// 동일한 경우 제어
				if(delayHandler != null)
				{
					// Every type other than RA gets a message request on the same delay.
					if(delayRunnable2 != null)
						delayHandler.removeCallbacks(delayRunnable2);
				}
				else
					delayHandler = new Handler();
				
				try {
					// With a penalty or long polling in effect and a delay above one second, a
					// push alarm is also registered for the same delay. Example: PENALTY_COUNT 1
					// with a 300000 ms delay registers it, while a 500 ms retry never does.
					if((NetworkConstant.PENALTY_COUNT >= 1 || NetworkConstant.isLongLongPolling(context)) && delayTime > 1000)
						PushAgentAlarmManager.registPusAlarmByDelay(context, delayTime, true);	
					
					// 접속 실패시 서비스 재시작 대기 시간(delayTime) 
					NetworkConstant.setDelayConnection(delayTime);
				}
				catch (Exception e) {
				}
				
				delayRunnable2 = new Runnable() 
				{
					@Override
					public void run() 
					{
						e("**- PushAgentService, NetworkPushMsgEvent, " + "REQUEST MESSAGE");
						// Runs through startServiceWorker, which closes the finished worker and
						// checks the network before connecting.
						startServiceWorker("RM");
					}
				};
				
				PushAgentServiceAlarmManager.registServicePostDelayed(context, delayTime, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener() 
				{	
					@Override
					public void onRun() 
					{
						delayHandler.post(delayRunnable2);
					}
				});
			}
		}
	}
	
	/**
	 * Returns null, so the service cannot be bound; it is driven only by start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		d("**- PushAgentService - onBind");
		return null;
	}

	/**
	 * Runs once per service instance. If the SERVICE_IS_PAUSE preference is set it stops at once.
	 * Otherwise it clears all alarms, schedules a restart after five seconds, prepares
	 * agentIdRunnable without posting it, and registers the force alarm.
	 */
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		try
		{
			context = getApplicationContext();
		}
		catch(Exception ex)
		{
			e(ex);
			e("getApplicationContext ERROR 01");
		}
		
		// Read with the context just set. When true, the service stops itself and none of the
		// alarms or Runnables below are created.
		if(SharedPreference.getBooleanSharedPreference(context, "SERVICE_IS_PAUSE"))
		{
			e("SERVICE_PAUSE IS TRUE");
			e("Service onCreate Canceled....");
			
			this.stopSelf();
			
			return;
		}
		
		d("**-**-**-**-**-**-**-**-**-**-**-**");
		d("**- PushAgentService - onCreate " + VersionName);
		d("**- PushAgentService - onCreate " + PushAgentService.this.getPackageName());
		d("**-**-**-**-**-**-**-**-**-**-**-**");
		
		// These flags are static and may still be set from a previous instance, so they are reset
		// here.
		isWaitAgentIDCB = false;
		isUseNetwork = false;
		
		d("**- PushAgentService - onCreate");

		try
		{
			// All alarms and pending delayed posts are cancelled before new ones are arranged.
			PushAgentAlarmManager.unregistPushAlarmByDelay(context);
			
			PushAgentAlarmManager.unregistPushAlarm(context);
			PushAgentAlarmManager.unRegistPusAlarmByForce(context);
			PushAgentAlarmManager.unRegistPusAlarmBySocket(context);

			PushAgentServiceAlarmManager.unRegistServicePostDelayed();

		}
		catch(Exception ex)
		{
			e(ex);
			e("unregistPushAlarm ALARMS ERROR 01");
		}

		//==================================================
		// delayRunnableCreate
		//==================================================
		try
		{
			// 동일한 경우 제어
			if(delayHandler != null)
			{
				if(delayRunnableCreate != null)
					delayHandler.removeCallbacks(delayRunnableCreate);
			}
			else
				delayHandler = new Handler();

			// Starts the service again through an explicit component (this package and this
			// class), so onStartCommand runs and reconnects. The reason extra is only logged
			// there.
			delayRunnableCreate = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						isUseNetwork = false;
						
						Intent intent = new Intent();
						intent.setComponent(new ComponentName(getPackageName(), PushAgentService.class.getName()));
						intent.putExtra("reason", "메모리 휘발로, onCreate에 방어코드 추가.");
						context.startService(intent);
					}
					catch(Exception ex3)
					{
						e(ex3);
						e("delayRunnableCreate ERROR 01");
					}
				}
			};

			// The delay here is 1000 * 5 = 5000 ms.
			PushAgentServiceAlarmManager.registServicePostDelayed(context, 1000 * 5, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener()
			{
				@Override
				public void onRun()
				{
					delayHandler.post(delayRunnableCreate);
				}
			});
		}
		catch(Exception ex2)
		{
			e(ex2);
			e("delayRunnableCreate ERROR 02");
		}
		
		//==================================================
		// 접속 준비
		//==================================================
		try
		{
			// 동일한 경우 제어
			if(agentIdDelayHandler != null)
			{
				if(agentIdRunnable != null)
					agentIdDelayHandler.removeCallbacks(agentIdRunnable);
			}
			else
				agentIdDelayHandler = new Handler();
			
			// Checks FiveOServiceUtil.resultAppDataURIList. When it is empty, it requests a new
			// agent ID from the server. Otherwise it calls FiveOServiceUtil.setAgentID, empties
			// both URI lists, cancels itself and restarts the service.
			agentIdRunnable = new Runnable()
			{
				@Override
				public void run()
				{

					// Clearing both flags first lets the request below go through, and lets a
					// later startService queue the lookup again.
					isWaitAgentIDCB = false;
					isUseNetwork = false;
					
					try
					{
						d("**- Queue에  " + FiveOServiceUtil.resultAppDataURIList.size() + " 개의 URI 저장");
						
						if(FiveOServiceUtil.resultAppDataURIList.size() == 0)
						{
							deco();
							d("**- PushAgentService - startService, AgentID 발급 요청 GO GO GO");
							deco();
							
							String uniqueKey = GenDeviceUniqueKey.getDeviceUniqueKey(context);
							
							String phonenumber = DeviceOSInfoUtil.getPhoneNumber(context); 
							
							if(phonenumber == null) 
							{
								startServiceWorker("RA", 0, "", uniqueKey);
							} 
							else 
							{
								startServiceWorker("RA", 1, phonenumber, uniqueKey);
								d("**- PushAgentService - startService, PhoneNum : " + phonenumber);
							}
							
							d("**- PushAgentService - PhoneNum : " + phonenumber);
						}
						else
						{
							FiveOServiceUtil.setAgentID(context);
							FiveOServiceUtil.resultAppDataURIList.clear();
							FiveOServiceUtil.originAppDataURIList.clear();
							if(FiveOServiceUtil.resultAppDataURIList.size() == 0)
							{
								d("**- 큐에 저장되어 있던 List Clear!!!");
								
								if(agentIdDelayHandler != null && agentIdRunnable != null)
									agentIdDelayHandler.removeCallbacks(agentIdRunnable);
								
								deco();
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(context.getPackageName(), PushAgentService.class.getName()));
								intent.putExtra("reason", "3rd App으로 부터 Agent ID 백업");
								context.startService(intent);
							}
						}
						
					}
					catch (Exception e) 
					{
						// Any exception while reading the lists falls back to a fresh agent ID
						// request.
						e(e);
						e("agentRunnable ERROR 01");
						
						deco();
						d("**- PushAgentService - startService, AgentID 발급 요청 GO GO GO");
						deco();
						
						String uniqueKey = GenDeviceUniqueKey.getDeviceUniqueKey(context);
						
						String phonenumber = DeviceOSInfoUtil.getPhoneNumber(context); 
						
						if(phonenumber == null) 
						{
							startServiceWorker("RA", 0, "", uniqueKey);
						} 
						else 
						{
							startServiceWorker("RA", 1, phonenumber, uniqueKey);
							d("**- PushAgentService - startService, PhoneNum : " + phonenumber);
						}
						
						d("**- PushAgentService - PhoneNum : " + phonenumber);
					}
				}
			};
		}
		catch(Exception ex2)
		{
			// If building the Runnable fails, the agent ID request is sent here directly instead
			// of waiting for startService.
			e(ex2);
			e("agentRunnable ERROR 02");
			
			isWaitAgentIDCB = false;
			isUseNetwork = false;
			
			deco();
			d("**- PushAgentService - startService, AgentID 발급 요청 GO GO GO");
			deco();
			
			String uniqueKey = GenDeviceUniqueKey.getDeviceUniqueKey(context);
			
			String phonenumber = DeviceOSInfoUtil.getPhoneNumber(context); 
			
			if(phonenumber == null) 
			{
				startServiceWorker("RA", 0, "", uniqueKey);
			} 
			else 
			{
				startServiceWorker("RA", 1, phonenumber, uniqueKey);
				d("**- PushAgentService - startService, PhoneNum : " + phonenumber);
			}
			
			d("**- PushAgentService - PhoneNum : " + phonenumber);
		}
		
		try
		{
			// Registered after the unregistration above, so this force alarm stays until
			// startService, a parse callback or closeServerForMsg runs removeAllAlarm.
			PushAgentAlarmManager.registPusAlarmByForce(context, 40);
		}
		catch(Exception ex3)
		{
			e(ex3);
			e("registPusAlarmByForce ERROR 01");
		}
	}
	
	/**
	 * <p><b>startService</b></p>
	 * <p>Description : service Check 로직 </p>
	 */
	private void startService()
	{
		// Decides the next step. With no stored agent ID it posts agentIdRunnable, unless a lookup
		// is already waiting. With an ID it requests messages only when the local DB lists at
		// least one app; otherwise it starts no connection.
		d("+++++++++++++++++++++++++++++++++++++++++++");
		d("**- PushAgentService - startService");
		d("+++++++++++++++++++++++++++++++++++++++++++");
		
		// Clears alarms left by earlier paths, so whatever is scheduled from here on starts from a
		// clean set.
		removeAllAlarm();	// 모든 알람 중지
			
		// 단말 준비 상태 중에 아래 설정값이 저장 되지 않았을 경우...
		if(configuration == null || (configuration != null && !configuration.checkObjcet()))
			configuration = NativeManager.GetCongiguration(DEBUG_JNI_LOG);

		// 재연결 경우 작업 취소 해주기 위해
		initCommonProcess();
				
		// The agent ID is read fresh on every start, so an ID saved by getAgentIdParse or by
		// agentIdRunnable moves the next start onto the RM path.
		boolean isExist = PushAgentServiceUtil.isAgentID(context);
		
		i("**- PushAgentService - startService, isExist AgentID : " + isExist);
		

		if(!isExist)
		{
			// 다른 Thread에서 AgentID 요청 대기상태로 전환..
			if(isWaitAgentIDCB)
				return;
			
			// The flag is set before posting, so a second start arriving before the Runnable runs
			// returns early.
			isWaitAgentIDCB = true;
			deco();
			d("**- PushAgentService - 설치된 모든 3rd App 에 sendBroadcast GO GO GO");
			
			// agent ID 발급 하도록..
			if(agentIdDelayHandler != null)
			{
				if(agentIdRunnable != null)
					agentIdDelayHandler.removeCallbacks(agentIdRunnable);
			}
			
			// The Runnable is removed and then posted, so only one copy waits in the handler
			// queue.
			agentIdDelayHandler.post(agentIdRunnable);
			
			deco();
		}
		else
		{
			// With an ID present, any queued agent ID lookup is cancelled.
			if(agentIdDelayHandler != null)
			{
				if(agentIdRunnable != null)
					agentIdDelayHandler.removeCallbacks(agentIdRunnable);
			}
			
			LocalDBManager dbManager = new LocalDBManager(context);
			
			if(dbManager.isDataList())	// DB 적재 App 이 있는지 확인한다.
			{
				deco();
				d("**- PushAgentService - startService, Push Message Request GO GO");
				deco();
				
				startServiceWorker("RM");
			}
		}
	}
	
	/**
	 * 현재 접속되어 있는 상태일 경우에 무조건 접속을 끊고 다시 접속한다.
	 */
	private void startServiceWithCheck()
	{
		// A non-null socketWorker is taken as a live connection: it is closed, and startService
		// runs after 3000 ms through delayRunnable2. Otherwise startService runs at once.
		DebugLog.e("**- startServiceWithCheck() > INIT");
		
		// Clears the delay NetworkResultRecvMsg stored for the previous failure, so an explicit
		// start does not inherit it.
		NetworkConstant.setDelayConnectionInitialize();
		
		// 재연결 경우 작업 취소 해주기 위해
		initCommonProcess();
		
		if(socketWorker != null)
		{
			// 이미 접속이 되어 있으므로 접속을 끊고 다시 접속한다.
			// 1. 접속 해제
			DebugLog.e("**- startServiceWithCheck() > socketWorker != null");
			closeServerForMsg();
			
			// 2. 3초후 재접속
			if(delayHandler != null)
			{
				if(delayRunnable2 != null)
					delayHandler.removeCallbacks(delayRunnable2);
			}
			else
				delayHandler = new Handler();
			
			delayRunnable2 = new Runnable() 
			{
				@Override
				public void run() 
				{
					startService();
				}
			};
			
			PushAgentServiceAlarmManager.registServicePostDelayed(context, 3000, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener() 
			{
				@Override
				public void onRun() {
					delayHandler.post(delayRunnable2);
				}
			});
		}
		else
		{
			DebugLog.e("**- startServiceWithCheck() > Socket is not alive, connect start");
			
			startService();
		}
	}
	
	/**
	 * <p><b>startServiceWorker</b></p>
	 * <p>Description : Push Msg 수신을 위한 에러 Checker 메소드 </p>
	 * <p>소켓 연결을 위한 각 서비스타입에 대한 데이터 생성로직 시작</p>
	 * @param objects 서비스타입.
	 */
	private void startServiceWorker(Object... objects)
	{
		// Expects objects[0] to be the service type. For "RA", objects[1] to objects[3] must be an
		// Integer tag, the phone number and the unique key; they are cast without checks, so a
		// wrong type throws ClassCastException. It marks the network in use and closes any current
		// worker. It waits when there is no network or when ten reply errors have built up;
		// otherwise it hands a ServiceRequestDTO to connectServerForMsg.
		d("**- PushAgentService > startServiceWorker > INIT ");
		
		if(isUseNetwork)
		{
			d("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
			d("startServiceWorker request, But cause isUseNetwork Return");
			d("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
		}
		
		isUseNetwork = true;
		
		// Closing first leaves room for a new worker and clears the alarms and queued Runnables of
		// earlier attempts.
		closeServerForMsg();
		
		boolean netState = Wifi3GState.isConnectedOrConnecting(context);
		
		d("**- PushAgentService > startServiceWorker > netState  : " + netState);
		
		// 연결이 없어도 실패 카운트가 1 이상이면 접속을 시도한다.
		if(!netState)
		{ 
			CONN_FAIL_COUNT++;
			
			if(CONN_FAIL_COUNT >= 1)
				netState = true;
		}
		
		// Both flags are cleared so later starts are not blocked, and startService is retried
		// after NormalConnection1, with a push alarm registered for the same delay.
		if(!netState)
		{
			isWaitAgentIDCB = false;
			isUseNetwork = false;
			
			PushAgentAlarmManager.unregistPushAlarm(context);
			
			int delayTime = 0;
			
			try
			{
				// 동일한 경우 제어
				if(delayHandler != null)
				{
					if(waitRunnable != null)
						delayHandler.removeCallbacks(waitRunnable);
				}
				else
					delayHandler = new Handler();
			}
			catch(Exception ex)
			{
				
			}
			
			waitRunnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					startService();
				}
			};
			
			delayTime = NetworkConstant.getDaleyTimeForNormalConnection1(context);
			
			PushAgentServiceAlarmManager.registServicePostDelayed(context, delayTime, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener() 
			{
				@Override
				public void onRun() 
				{
					delayHandler.post(waitRunnable);
				}
				
			});
			
			PushAgentAlarmManager.registPusAlarmByDelay(context, NetworkConstant.getDaleyTimeForNormalConnection1(context), true);
		}
		else
		{
			// At ten or more collected reply errors, the regular and force alarms are cancelled
			// and the service restarts after 1260000 ms, which is 21 minutes, without connecting
			// now.
			if(resCodeList != null && resCodeList.size() >= 10) // 10 회 이상 데이터 반복 오류..
			{
				PushAgentAlarmManager.unregistPushAlarm(context);
				PushAgentAlarmManager.unRegistPusAlarmByForce(context);
				
				e("**- 서버 msg 파싱 데이터 반복 오류 ( 10건 이상..)");
				
				try
				{
					// 동일한 경우 제어
					if(delayHandler != null)
					{
						if(waitRunnable != null)
							delayHandler.removeCallbacks(waitRunnable);
					}
					else
						delayHandler = new Handler();
				}
				catch(Exception ex)
				{
					
				}
				
				waitRunnable = new Runnable() 
				{
					@Override
					public void run() 
					{
						// Drops the oldest entry before restarting. Example: 10 entries become 9,
						// so the next attempt connects, and one more error brings the 21-minute
						// wait back.
						resCodeList.remove(0);
						
						// startService on an already running service delivers a new
						// onStartCommand, which reconnects through startServiceWithCheck.
						Intent intent = new Intent(PushAgentService.this, PushAgentService.class);
						intent.putExtra("reason", "서버 데이터 반복 오류(10 Over) 1260초 대기상태로 있다가 서비스 재기동");
						startService(intent);
					}
				};
				
				long delayTime = 1260000L;
				
				PushAgentServiceAlarmManager.registServicePostDelayed(context, delayTime, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener() 
				{
					@Override
					public void onRun() 
					{
						delayHandler.post(waitRunnable);
					}
					
				});
				
				PushAgentAlarmManager.registPusAlarmByDelay(context, delayTime, true);
				
				return;
			}
			
			// 메시지 Gettting OK!
			Object object = null;
			// Any type other than "RA" builds a request with tag 0 and null phone number and key.
			String parse0 = (String)objects[0];

			if(parse0.equals("RA"))
				object = new ServiceRequestDTO((String)objects[0], (Integer)objects[1], (String)objects[2], (String)objects[3]);
			else
				object = new ServiceRequestDTO((String)objects[0], 0, null, null);
			
			connectServerForMsg((ServiceRequestDTO)object);
		}
	}

	/**
	 * Decodes an agent ID reply. Only result 4096 counts as success: it stores the server's
	 * session timeout, reconnect period, sleep time and fail count, saves the agent ID encrypted
	 * with AESCrypto under PUSHCODE_01, and calls PushAgentSeviceSender.SendReadyForAgent. Every
	 * other outcome returns 4104, parse exceptions included.
	 */
	@Override
	public int getAgentIdParse(byte[] recvData)
	{
		// Alarms are cleared on entry, and the force and socket alarms once more before returning.
		removeAllAlarm();
		
		isUseNetwork = false;
		
		int resultCode = 0;
		AgentIDInformation agentIdInfo = null;
		
		try 
		{
			// recvData.length is read inside the try, so a null buffer ends up in the catch like
			// any other parse failure.
			agentIdInfo = NativeManager.ParseAgentID(recvData, recvData.length, DEBUG_JNI_LOG);
			d("agentIdInfo.resCode : 0x" + Integer.toHexString(agentIdInfo.resCode));
			d("agentIdInfo.agentID : " + agentIdInfo.agentID);
			d("agentIdInfo.sessionTimeout : " + agentIdInfo.sessionTimeout);
			d("agentIdInfo.sleepTime : " + agentIdInfo.sleepTime);
			d("agentIdInfo.reconnTime : " + agentIdInfo.reconnTime);
			d("agentIdInfo.failCount : " + agentIdInfo.failCount);
			
			resultCode = agentIdInfo.resCode;
			
		} 
		catch (Exception e) 
		{
			e(e);
			
			// agentIdInfo is null after this, so the else branch below replaces 4105 with 4104.
			resultCode = 4105;	// 파싱에러.
			agentIdInfo = null;
		}
		
		if(agentIdInfo != null && agentIdInfo.resCode == 4096) 
		{
			d("**- Agent ID 발급 성공 agentID [" + agentIdInfo.agentID +"]");
			
			NetworkConstant.setSESSION_TIMEOUT(context, agentIdInfo.sessionTimeout);
			NetworkConstant.setRECONNECT_PERIOD(context, agentIdInfo.reconnTime);
			NetworkConstant.setREGI_REQUEST_SLEEP_TIME(context, agentIdInfo.sleepTime);
			// These four values are the ones NetworkResultRecvMsg reads back for its delays and
			// fail threshold.
			NetworkConstant.setREGI_FAIL_COUNT(context, agentIdInfo.failCount);
			
			// Agent ID 저장
			try 
			{										
				String hash = AESCrypto.encrypt("AES_KEY_PLACEHOLDER_0000", agentIdInfo.agentID);
				// If encryption throws, the ID is not saved, but the method still returns 4096.
				SharedPreference.putSharedPreference(context, "PUSHCODE_01", hash);
				
				i("**- PushAgentServiceManager cbResponseAgentID, Local Shared File Agent ID \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
				
			}
			catch (Exception e) 
			{
				e("**- PushAgentService cbResponseAgentID, 암호화 오류");
				e(e);
			}
			
			try
			{
				// A failure to notify is only logged and does not change the result.
				PushAgentSeviceSender.SendReadyForAgent(context);
			}
			catch(Exception ex)
			{
				e(ex);
			}
		}
		else
		{
			resultCode = 4104;	// 파싱에러.
		}
		
		try
		{
			PushAgentAlarmManager.unRegistPusAlarmByForce(context);
			PushAgentAlarmManager.unRegistPusAlarmBySocket(context);
		}
		catch(Exception ex)
		{
			if(ex.toString() != null)
				e("**- closeServiceWorker Exceptoin #5 " + ex.toString());
		}
		
		return resultCode;
	}
	
	/**
	 * Decodes a redirect reply, acting only on code 28673. With homeipTag 4100 a non-null homeIP
	 * is stored; in every 28673 case a restart is scheduled after NormalConnection1. It returns
	 * 28673 when handling succeeded, and 8194 when the tag is 4100 but homeIP is null or storing
	 * fails. Any other decoded code is returned as is, and a parse exception gives 8194.
	 */
	@Override
	public int getRedirectParse(byte[] recvData, String serviceType)
	{
		removeAllAlarm();
		
		isUseNetwork = false;
		
		// Redirect 정보 저장에 실패하면 파싱 에러 코드를 돌려준다.
		int returnCode = 8194;
		
		RedirectInformation redirectInfo = null;
		
		int resultCode = 0;
		
		try 
		{
			redirectInfo = NativeManager.ParseRedirectIP(recvData, recvData.length, DEBUG_JNI_LOG);
			d("redirectInfo.redirectCode : " + Integer.toHexString(redirectInfo.redirectCode));
			d("redirectInfo.homeIP : " + redirectInfo.homeIP);
			d("redirectInfo.homeipTag : " + redirectInfo.homeipTag);
			
			resultCode = redirectInfo.redirectCode;
		}
		catch (Exception e) 
		{
			e(e);
			
			redirectInfo = null;
			resultCode = 8194;
		}
		
		if(redirectInfo != null && redirectInfo.redirectCode == 28673) 
		{
			if(redirectInfo.homeipTag == 4100) 
			{
				if(redirectInfo.homeIP == null) 
				{
					e("**- PushAgentService cbResponseRedirect, homeIP is Null ");
				} 
				else 
				{
					// Redirect Data 암호화 저장
					try 
					{ 
						// A value with a colon stores only the part after the first colon, as a
						// number times 10, under PUSHCODE_09. Example: a value ending in ":5000"
						// stores 50000 and the host part is not saved. Without a colon, the whole
						// value is encrypted and stored under PUSHCODE_08.
						if(redirectInfo.homeIP.contains(":")) 
						{
							int classzRedirectPort = redirectInfo.homeIP.indexOf(":");
							
							String getcClassAfterRedirectPort = redirectInfo.homeIP.substring(classzRedirectPort + 1);							
							SharedPreference.putSharedPreference(context, "PUSHCODE_09", StringUtil.stringToInt(getcClassAfterRedirectPort) * 10);
							
							d("**- Redirect homeIP & Port / SET OK");
						}
						else
						{
							String hash = AESCrypto.encrypt("AES_KEY_PLACEHOLDER_0000", redirectInfo.homeIP);
							SharedPreference.putSharedPreference(context, "PUSHCODE_08", hash);
							
							d("**- Redirect homeIP / SET OK");
						}
						
						// Reached only when storing did not throw; otherwise the 8194 default
						// stays.
						returnCode = resultCode;
					} catch (Exception e) {
						e("**- PushAgentService cbResponseRedirect, 암호화 오류");
						e(e);
					}
				}
			}
			else
			{
				// Any tag other than 4100 needs nothing stored and counts as handled.
				returnCode = resultCode;
			}
			
			// The previous waitRunnable is removed before the slot is reused.
			if(waitRunnable != null)
				delayHandler.removeCallbacks(waitRunnable);
			
			waitRunnable = new Runnable() 
			{	
				@Override
				public void run() 
				{
					Intent intent = new Intent(PushAgentService.this, PushAgentService.class);
					intent.putExtra("reason", "Redirect 실패로, 서비스 재시동...");
					startService(intent);
				}
			};
			
			int delayTime = NetworkConstant.getDaleyTimeForNormalConnection1(context);
			
			PushAgentServiceAlarmManager.registServicePostDelayed(context, delayTime, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener() 
			{
				@Override
				public void onRun() 
				{
					delayHandler.post(waitRunnable);
				}
			});
			
			resultCode = returnCode;
		}

		return resultCode;
	}

	/**
	 * Decodes a push message reply and returns the acknowledgement built by
	 * NativeManager.RequestPushRes. A parse exception is acknowledged with ID 0 and 8195, a reply
	 * code other than 4096 is echoed back with ID 0, and a repeat of MESSAGE_ID gets 8199.
	 * Otherwise it saves the new timing settings, checks the fields in order and delivers to the
	 * one app registered for the reg ID. Parse and field errors are also added to resCodeList; the
	 * lookup results 16390 and 24577 are not.
	 */
	@Override
	public byte[] getMsgRecvParse(byte[] recvData)
	{
		// Alarms are cleared on entry, so nothing scheduled before the reply stays active.
		removeAllAlarm();
		
		byte[] sendData = null;

		MsgInformation msgIdInfo = null;
		
		try 
		{
			// recvData.length is read inside the try, so a null buffer is handled as a parse
			// failure.
			msgIdInfo = NativeManager.ParseMsg(recvData, recvData.length, DEBUG_JNI_LOG);
			
			d("msgIdInfo.agentVer : " + msgIdInfo.agentVer);
			d("msgIdInfo.updateFlag : " + msgIdInfo.updateFlag);
			d("msgIdInfo.sessionTimeout : " + msgIdInfo.sessionTimeout);
			d("msgIdInfo.reconnTime : " + msgIdInfo.reconnTime);
			d("msgIdInfo.sleepTime : " + msgIdInfo.sleepTime);
			d("msgIdInfo.failCount : " + msgIdInfo.failCount);
			
			d("msgIdInfo.regID >> REG ID >> DES : " + msgIdInfo.regID);
			d("msgIdInfo.regID >> REG ID >> ORI : " + DESCrypto.decrypt(msgIdInfo.regID));
			
			d("msgIdInfo.msgID : " + msgIdInfo.msgID);
			d("msgIdInfo.subTime : " + msgIdInfo.subTime);
			d("msgIdInfo.replyType : " + msgIdInfo.replyType);
			d("msgIdInfo.pushID : " + msgIdInfo.pushID);
			d("msgIdInfo.legacyPort : " + msgIdInfo.legacyPort);
			d("msgIdInfo.ip : " + new String(msgIdInfo.ip));
			d("msgIdInfo.msg : " + new String(msgIdInfo.msg));
			d("msgIdInfo.data : " + new String(msgIdInfo.data));
			
			d("msgIdInfo.resCode : 0x" + Integer.toHexString(msgIdInfo.agentVer));
		} 
		catch (Exception e) 
		{
			e(e);
			msgIdInfo = null;
		}
		
		if(msgIdInfo == null) 
		{
			// 데이터 파싱 에러..
			if(resCodeList != null) 
			{
				resCodeList.add(8195);
			}
			
			// No ID could be decoded, so the acknowledgement names message ID 0.
			sendData = NativeManager.RequestPushRes(0, 8195);
			
			d("**- getMsgRecvParse > Push Msg에 대한 Parsing ERROR 0x2003 전달");
			
		} 
		else 
		{		
			// PUSH_MSG_RES_CODE starts at 4096 here and keeps that value unless a check below
			// replaces it, so a delivered message is acknowledged with 4096.
			if(msgIdInfo.resCode == 4096) 
			{
				PUSH_MSG_RES_CODE = 4096;

				// agentVersion
				LATEST_VERSION = msgIdInfo.agentVer;
				
				// Duplicate: nothing is delivered, and the reply carries the committed ID with
				// 8199. The 8195 added to resCodeList means repeated resends count toward the
				// ten-entry limit.
				if(MESSAGE_ID == msgIdInfo.msgID) // 중복 msgid 처리...
				{
					if(resCodeList != null) 
					{
						resCodeList.add(8195);
					}
					
					preMESSAGE_ID = msgIdInfo.msgID;
					
					sendData = NativeManager.RequestPushRes(MESSAGE_ID, 8199);
				}
				else
				{
					// 업데이트 될 메시지 태그를 저장
					preMESSAGE_ID = msgIdInfo.msgID;
					
					// 세션 타임 아웃 업데이트
					NetworkConstant.setSESSION_TIMEOUT(context, msgIdInfo.sessionTimeout);
					
					// 네트워크 대기시간, 실패카운터
					NetworkConstant.setRECONNECT_PERIOD(context, msgIdInfo.reconnTime);
					NetworkConstant.setREGI_REQUEST_SLEEP_TIME(context, msgIdInfo.sleepTime);
					// The settings are saved before the fields are checked, so they apply even if
					// the message is rejected below.
					NetworkConstant.setREGI_FAIL_COUNT(context, msgIdInfo.failCount);

					// A missing body is answered with 24576 against the new ID.
					if(msgIdInfo.msg == null) 
					{
						if(resCodeList != null) 
						{
							resCodeList.add(24576);
						}
						
						e("**- Push Msg 콜백 msg = null, 예외 발생");
						
						PUSH_MSG_RES_CODE = 24576;
						
						e("**- Push Msg 에 대한 Ack 전송 1");
						
						sendData = NativeManager.RequestPushRes(preMESSAGE_ID, PUSH_MSG_RES_CODE);
						
						d("**- Push Msg에 대한 Ack, sendData PushRes SIZE : " + sendData.length);
						d("**- Push Msg에 대한 Ack, sendData PushRes DATA : \n" + ByteUtil.byteArrayToHex(sendData));
						
					} 
					else 
					{
						// Field checks in order: reg ID present and at most 70 characters (else
						// 16400), subTime present and at most 14 characters (else 16401),
						// replyType from 0 to 4 (else 16402), pushID of exactly 20 or 32
						// characters (else 16403).
						if(msgIdInfo.regID != null && msgIdInfo.regID.length() <= 70) 
						{
							if(msgIdInfo.subTime != null && msgIdInfo.subTime.length() <= 14) 
							{
								if(msgIdInfo.replyType >= 0 && msgIdInfo.replyType <= 4) 
								{
									// Example: a 32-character push ID passes and a 25-character
									// one is answered with 16403.
									if(msgIdInfo.pushID.length() != 20 && msgIdInfo.pushID.length() != 32) 
									{
										if(resCodeList != null)
											resCodeList.add(16403);
										
										PUSH_MSG_RES_CODE = 16403;
										
										e("**- Push Msg 에 대한 Ack 전송 5");
										
										sendData = NativeManager.RequestPushRes(preMESSAGE_ID, PUSH_MSG_RES_CODE);
										
										d("**- getMsgRecvParse > pushID ERROR 0x4013전달");
									} 
									else 
									{
										LocalDBManager dbManager = new LocalDBManager(context);
										
										// Looks up apps by reg ID. No match gives 16390 and more
										// than one gives 24577; only an exact single match is
										// delivered to.
										ArrayList<PushAgentAppData> appData = dbManager.selectDataList(msgIdInfo.regID, "regid");
										
										if(appData.size() == 0) 
										{						
											e("**- PushAgentService cbResponsePushMsg, " + "DB에 Reg_id에 해당되는 App이 없습니다.");	
											PUSH_MSG_RES_CODE = 16390;
										}
										else if(appData.size() > 1)
										{
											e("**- PushAgentService cbResponsePushMsg, DB\ufffd\ufffd Reg_id \ufffd\u07fa\ufffd\ufffd\ufffd \ufffd\u05bd\ufffd\ufffd\u03f4\ufffd.");	
											PUSH_MSG_RES_CODE = 24577;
										}
										
										//////////////////////////////////
										if(appData.size() == 1)
										{
											PushAgentAppData adata = appData.get(0);
											
											d("**- PushAgentService cbResponsePushMsg, " + "host name : " + adata.getHostName());
											
											// An app still in the DB but no longer installed is
											// removed from the DB, and the message is answered
											// with 16390.
											if(!isInstallApp(context, adata.getPackageName()))	// 해당 앱은 설치되어 있지 않다. 그럼 삭제.
											{
												e("**- PushAgentService cbResponsePushMsg, " + "해당 앱은 설치되어있지 않습니다. DB에서 정보 삭제..");
												PUSH_MSG_RES_CODE = 16390;
												
												PushAgentServiceManager.packageDeleteDB(context, adata.getPackageName());
											}
											else
											{									
												try 
												{
													if(resCodeList != null) 
													{
														// 같은 메시지를 내려 줄 경우에는 재시도용 에러코드를 유지
														if(MESSAGE_ID != msgIdInfo.msgID)
															resCodeList.clear();
													}
													
													// The error history is cleared only for a new
													// message ID, then the message goes to the app's
													// package. MESSAGE_ID is committed only if the send
													// returns normally; an exception is only logged and
													// the acknowledgement stays 4096.
													PushAgentSeviceSender.SendMsgInfoTo3rdPartyApp(context,
																									adata.getPackageName(),
																									adata.getHostName(),
																									msgIdInfo.subTime,
																									msgIdInfo.replyType, 
																									msgIdInfo.pushID,
																									msgIdInfo.ip, 
																									msgIdInfo.legacyPort,
																									msgIdInfo.msg,
																									msgIdInfo.data);
													
													// 실제적으로 App에 Message 전달 및 전달성공 할 경우
													MESSAGE_ID = preMESSAGE_ID;
												} 
												catch (Exception e) 
												{
													e("**- PushAgentService cbResponsePushMsg, " + "예외 발생 ");
												}
											}
										}
									}

									e("**- Push Msg 에 대한 Ack 전송 7");
									
									// One acknowledgement covers all lookup and delivery outcomes
									// and carries the received message ID.
									sendData = NativeManager.RequestPushRes(preMESSAGE_ID, PUSH_MSG_RES_CODE);
									
									d("PUSH_MSG_RES_CODE : " + PUSH_MSG_RES_CODE);
									d("**- Push Msg에 대한 Ack, sendData PushRes SIZE : " + sendData.length);
									d("**- Push Msg에 대한 Ack, sendData PushRes DATA : \n" + ByteUtil.byteArrayToHex(sendData));
								} 
								else 
								{
									if(resCodeList != null) 
									{
										resCodeList.add(16402);
									}
									
									PUSH_MSG_RES_CODE = 16402;
									
									e("**- Push Msg 에 대한 Ack 전송 4");
									
									sendData = NativeManager.RequestPushRes(preMESSAGE_ID, PUSH_MSG_RES_CODE);
									
									d("**- getMsgRecvParse > replyType ERROR 0x4012전달");
								}
							} 
							else 
							{
								if(resCodeList != null) 
								{
									resCodeList.add(16401);
								}
								
								PUSH_MSG_RES_CODE = 16401;
								
								e("**- Push Msg 에 대한 Ack 전송 3");
								
								sendData = NativeManager.RequestPushRes(preMESSAGE_ID, PUSH_MSG_RES_CODE);
								
								d("**- getMsgRecvParse > subTime ERROR 0x4011전달");
							}
						} 
						else 
						{
							if(resCodeList != null) 
							{
								resCodeList.add(16400);
							}
							
							PUSH_MSG_RES_CODE = 16400;
							
							e("**- Push Msg 에 대한 Ack 전송 2");
							
							sendData = NativeManager.RequestPushRes(preMESSAGE_ID, PUSH_MSG_RES_CODE);
							
							d("**- getMsgRecvParse > regID ERROR 0x4010전달");
						}
					}
				}
			} 
			else 
			{
				if(resCodeList != null) 
				{
					resCodeList.add(msgIdInfo.resCode);
				}
				
				// A server-side code other than 4096 is echoed back with message ID 0 and counted
				// in resCodeList.
				sendData = NativeManager.RequestPushRes(0, msgIdInfo.resCode);
				
				d("**- Push Msg에 대한 Ack, sendData PushRes SIZE : " + sendData.length);
				d("**- Push Msg에 대한 Ack, sendData PushRes DATA : \n" + ByteUtil.byteArrayToHex(sendData));
			}
		}
		
		return sendData;
	}
	

	/**
	 * Mirrors getMsgRecvParse for cancel messages, using RequestCancelPushRes and the CANCEL_ ID
	 * pair; it also sets LATEST_VERSION and the timing settings. Differences: pushID must be
	 * exactly 32 characters, the app is not checked for installation, and CANCEL_MESSAGE_ID is
	 * committed only when an RM exchange ends with 200.
	 */
	@Override
	public byte[] geCancelMsgRecvParse(byte[] recvData)
	{
		removeAllAlarm();
		
		byte[] sendData = null;
		MsgInformation msgIdInfo = null;
		
		try 
		{
			// recvData.length is read inside the try, so a null buffer takes the 8195 path below.
			msgIdInfo = NativeManager.ParseCancelMsg(recvData, recvData.length, DEBUG_JNI_LOG);
			d("msgIdInfo.resCode : 0x" + Integer.toHexString(msgIdInfo.agentVer));
			
		}
		catch (Exception e) 
		{
			e(e);
			msgIdInfo = null;
		}
		
		if(msgIdInfo == null) 
		{
			// 데이터 파싱 에러..
			if(resCodeList != null) 
			{
				resCodeList.add(8195);
			}
			
			sendData = NativeManager.RequestCancelPushRes(0, 8195);
			
			d("**- geCancelMsgRecvParse > Push CancelMsg에 대한 Parsing ERROR 0x2003 전달");
		} 
		else 
		{
			if(msgIdInfo.resCode == 4096) 
			{
				PUSH_MSG_RES_CODE = 4096;
				
				// agentVersion
				LATEST_VERSION = msgIdInfo.agentVer;
				
				// A cancel ID equal to the committed one is acknowledged with 8199 and not
				// forwarded.
				if(CANCEL_MESSAGE_ID == msgIdInfo.msgID) // 중복 msgid 처리...
				{
					if(resCodeList != null) 
					{
						resCodeList.add(8195);
					}
					
					CANCEL_preMESSAGE_ID = msgIdInfo.msgID;
					
					sendData = NativeManager.RequestCancelPushRes(CANCEL_MESSAGE_ID, 8199);
				}
				else
				{
					// 업데이트 될 메시지 태그를 저장
					CANCEL_preMESSAGE_ID = msgIdInfo.msgID;
					
					// 세션 타임 아웃 업데이트
					NetworkConstant.setSESSION_TIMEOUT(context, msgIdInfo.sessionTimeout);
					
					// 네트워크 대기시간, 실패카운터
					NetworkConstant.setRECONNECT_PERIOD(context, msgIdInfo.reconnTime);
					NetworkConstant.setREGI_REQUEST_SLEEP_TIME(context, msgIdInfo.sleepTime);
					NetworkConstant.setREGI_FAIL_COUNT(context, msgIdInfo.failCount);
					
					if(msgIdInfo.msg == null) 
					{
						if(resCodeList != null) 
						{
							resCodeList.add(24576);
						}
						
						e("**- Push CancelMsg 콜백 msg = null, 예외 발생");
						
						PUSH_MSG_RES_CODE = 24576;
						
						e("**- Push CancelMsg 에 대한 Ack 전송 1");
						
						sendData = NativeManager.RequestCancelPushRes(CANCEL_preMESSAGE_ID, PUSH_MSG_RES_CODE);
						
						d("**- Push CancelMsg에 대한 Ack, sendData PushRes SIZE : " + sendData.length);
						d("**- Push CancelMsg에 대한 Ack, sendData PushRes DATA : \n" + ByteUtil.byteArrayToHex(sendData));
					} 
					else 
					{
						if(msgIdInfo.regID != null && msgIdInfo.regID.length() <= 70) 
						{
							if(msgIdInfo.subTime != null && msgIdInfo.subTime.length() <= 14) 
							{
								if(msgIdInfo.replyType >= 0 && msgIdInfo.replyType <= 4) 
								{
									// Only 32-character push IDs are accepted here; a 20-character
									// ID, valid for a push message, is answered with 16403.
									if(msgIdInfo.pushID.length() != 32) 
									{
										if(resCodeList != null) 
										{
											resCodeList.add(16403);
										}
										
										PUSH_MSG_RES_CODE = 16403;
										
										e("**- Push CancelMsg 에 대한 Ack 전송 5");
										
										sendData = NativeManager.RequestCancelPushRes(CANCEL_preMESSAGE_ID, PUSH_MSG_RES_CODE);
										
										d("**- getCancelMsgMsgRecvParse > pushID ERROR 0x4013전달");
									} 
									else 
									{
										LocalDBManager dbManager = new LocalDBManager(context);
										
										ArrayList<PushAgentAppData> appData = dbManager.selectDataList(msgIdInfo.regID, "regid");
										
										if(appData.size() == 0) 
										{						
											e("**- PushAgentService cbResponsePushMsg, " + "DB에 Reg_id에 해당되는 App이 없습니다.");	
											PUSH_MSG_RES_CODE = 16390;
										}
										else if(appData.size() > 1)
										{
											e("**- PushAgentService cbResponsePushMsg, " + "DB에 Reg_id 중복이 있습니다.");	
											PUSH_MSG_RES_CODE = 24577;
										}
										
										if(appData.size() == 1) 
										{
											PushAgentAppData adata = appData.get(0);
											
											d("**- PushAgentService cbResponsePushMsg, " + "host name : " + adata.getHostName());
											
											try 
											{
												if(resCodeList != null) 
												{
													// 같은 메시지를 내려 줄 경우에는 재시도용 에러코드를 유지
													if(CANCEL_MESSAGE_ID != msgIdInfo.msgID)
														resCodeList.clear();
												}
												
												// Forwarded to the single matching app with the same
												// fields as a push message. An exception is only
												// logged, and the acknowledgement keeps 4096.
												PushAgentSeviceSender.SendCancelMsgInfoTo3rdPartyApp(context,
																								adata.getPackageName(),
																								adata.getHostName(),
																								msgIdInfo.subTime,
																								msgIdInfo.replyType, 
																								msgIdInfo.pushID,
																								msgIdInfo.ip, 
																								msgIdInfo.legacyPort,
																								msgIdInfo.msg,
																								msgIdInfo.data);
											} 
											catch (Exception e) 
											{
												e("**- PushAgentService cbResponsePushMsg, \ufffd\ufffd\ufffd\ufffd \ufffd\u07fb\ufffd ");
											}
										}
									}
									
									e("**- Push CancelMsg 에 대한 Ack 전송 7");
									
									// One acknowledgement covers the lookup outcomes and carries
									// the received cancel ID.
									sendData = NativeManager.RequestCancelPushRes(CANCEL_preMESSAGE_ID, PUSH_MSG_RES_CODE);
									
									d("**- Push CancelMsg에 대한 Ack, sendData PushRes SIZE : " + sendData.length);
									d("**- Push CancelMsg에 대한 Ack, sendData PushRes DATA : \n" + ByteUtil.byteArrayToHex(sendData));
								} 
								else 
								{
									if(resCodeList != null) 
									{
										resCodeList.add(16402);
									}
									
									PUSH_MSG_RES_CODE = 16402;
									
									e("**- Push CancelMsg 에 대한 Ack 전송 4");
									
									sendData = NativeManager.RequestCancelPushRes(CANCEL_preMESSAGE_ID, PUSH_MSG_RES_CODE);
									
									d("**- getCancelMsgMsgRecvParse > replyType ERROR 0x4012전달");
								}
							} 
							else 
							{
								if(resCodeList != null) 
								{
									resCodeList.add(16401);
								}
								
								PUSH_MSG_RES_CODE = 16401;
								
								e("**- Push CancelMsg 에 대한 Ack 전송 3");
								
								sendData = NativeManager.RequestCancelPushRes(CANCEL_preMESSAGE_ID, PUSH_MSG_RES_CODE);
								
								d("**- getCancelMsgMsgRecvParse > subTime ERROR 0x4011전달");
							}
						} 
						else 
						{
							if(resCodeList != null) 
							{
								resCodeList.add(16400);
							}
							
							PUSH_MSG_RES_CODE = 16400;
							
							e("**- Push CancelMsg 에 대한 Ack 전송 2");
							
							sendData = NativeManager.RequestCancelPushRes(CANCEL_preMESSAGE_ID, PUSH_MSG_RES_CODE);
							
							d("**- getCancelMsgMsgRecvParse > regID ERROR 0x4010전달");
						}
					}
				}
			} 
			else 
			{
				if(resCodeList != null) 
				{
					resCodeList.add(msgIdInfo.resCode);
				}
				
				sendData = NativeManager.RequestCancelPushRes(0, msgIdInfo.resCode);
				
				d("**- Push CancelMs에 대한 Ack, sendData PushRes SIZE : " + sendData.length);
				d("**- Push CancelMsg에 대한 Ack, sendData PushRes DATA : \n" + ByteUtil.byteArrayToHex(sendData));
			}
		}
		
		return sendData;
	}
	/**
	 * <p><b>connectServerForMsg</b></p>
	 * <p>Description : SocketWorker 에 대한 생성 및 데이터 생성 로직 및 리턴 </p>
	 * @param serviceRequest 서비스 타입. 
	 */
	private void connectServerForMsg(ServiceRequestDTO serviceRequest)
	{
		// Builds the request bytes for the service type and starts a new SocketWorkerNew thread
		// with them, with this service as listener. RA returns without connecting when an agent ID
		// is already stored. RM restarts the service after 1000 ms when no ID is stored. Empty
		// request bytes, or any exception, restart the service after NormalConnection2 through
		// waitRunnable.
		closeServerForMsg();
		
		byte[] data = null;
		
		try 
		{
			if(serviceRequest.svcType.equals("RA"))
			{
				// AgentId가 이미 저장되어 있으면 접속처리를 하지 않도록 한다.
				String strAgentId = PushAgentServiceUtil.getAgentID(context, "connectServerForMsg", "doInBackground");
				// An already stored ID ends the RA step here, with nothing scheduled.
				if(!StringUtil.isEmpty(strAgentId))
				{
					return;
				}
				
				// Agent ID 요청시 데이터 생성
				data = NativeManager.RequestAgentID(serviceRequest.svcTag, serviceRequest.phoneNumber, serviceRequest.uniqueKey);
				
				// A null or empty buffer from the native builder means there is nothing to send.
				if(data == null || data.length <= 0)
				{
					try
					{
						// 동일한 경우 제어
						if(delayHandler != null)
						{
							if(waitRunnable != null)
								delayHandler.removeCallbacks(waitRunnable);
						}
						else
							delayHandler = new Handler();
					}
					catch(Exception e)
					{
						
					}
					
					waitRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							Intent intent = new Intent(PushAgentService.this, PushAgentService.class);
							intent.putExtra("reason", "JNI Data 획득 실패로, 300초 대기상태로 있다가 서비스 재기동");
							startService(intent);
						}
					};
	
					PushAgentServiceAlarmManager.registServicePostDelayed(context, NetworkConstant.getDaleyTimeForNormalConnection2(context), new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener()
					{
						@Override
						public void onRun()
						{
							delayHandler.post(waitRunnable);
						}
					});
	
					return;
				}
			}
			// Push 요청시 데이터 생성
			else if(serviceRequest.svcType.equals("RM"))
			{
				// agentID 가져오기..
				String agentID = PushAgentServiceUtil.getAgentID(context, "connectServerForMsg", "doInBackground");
				
				// With no agent ID there is nothing to request, so the service restarts after 1000
				// ms and startService takes the agent ID path.
				if(StringUtil.isEmpty(agentID))
				{
					try
					{
						// 동일한 경우 제어
						if(delayHandler != null)
						{
							if(waitRunnable != null)
								delayHandler.removeCallbacks(waitRunnable);
						}
						else
							delayHandler = new Handler();
					}
					catch(Exception e)
					{
						
					}
					
					waitRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(getPackageName(), PushAgentService.class.getName()));
							intent.putExtra("reason", "RM 스탭에 Agent id가 없음..");
							PushAgentService.context.startService(intent);
						}
					};
	
					PushAgentServiceAlarmManager.registServicePostDelayed(PushAgentService.context, 1000, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener()
					{
						@Override
						public void onRun()
						{
							delayHandler.post(waitRunnable);
						}
					});
	
					return;
				}
				
				// The message request is built from the stored agent ID.
				data = NativeManager.RequestPushMsg(agentID);
				
				if(data == null || data.length <= 0)
				{
					try
					{
						// 동일한 경우 제어
						if(delayHandler != null)
						{
							if(waitRunnable != null)
								delayHandler.removeCallbacks(waitRunnable);
						}
						else
							delayHandler = new Handler();
					}
					catch(Exception e)
					{
						
					}
					
					waitRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							Intent intent = new Intent(PushAgentService.this, PushAgentService.class);
							intent.putExtra("reason", "JNI Data 획득 실패로, 300초 대기상태로 있다가 서비스 재기동");
							startService(intent);
						}
					};
	
					PushAgentServiceAlarmManager.registServicePostDelayed(context, NetworkConstant.getDaleyTimeForNormalConnection2(context), new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener()
					{
						@Override
						public void onRun()
						{
							delayHandler.post(waitRunnable);
						}
					});
	
					return;
				}
			}
			
			// 연결 처리 부분		
			d("**- PushAgentService > connectServerForMsg > socketWorker create");
			
			socketWorker = null;
			// A new worker per request; the old one was closed at the top of this method.
			socketWorker = new SocketWorkerNew(context, serviceRequest.svcType);
			
			socketWorker.setSendData(data);
			
			socketWorker.setNetworkEventListener(this);
			
			// Names the thread with its start time in HH:mm:ss:SSS form, for example 14:03:07:250.
			socketWorker.setName(new SimpleDateFormat("HH:mm:ss:SSS").format(new Date()));
			
			// The worker runs on its own thread; its results come back through the listener
			// methods of this class.
			socketWorker.start();
		} 
		catch (Exception e) 
		{
			// 죽음..
			deco();
			e("**- PushAgentServiceWorker doInBackground, 예외 발생");
			deco();
			e(e);
			
			PushAgentAlarmManager.unregistPushAlarm(context);
			
			try
			{
				// 동일한 경우 제어
				if(delayHandler != null)
				{
					if(waitRunnable != null)
						delayHandler.removeCallbacks(waitRunnable);
				}
				else
					delayHandler = new Handler();
			}
			catch(Exception ex)
			{
				
			}
			
			waitRunnable = new Runnable() 
			{	
				@Override
				public void run() 
				{
					Intent intent = new Intent(PushAgentService.this, PushAgentService.class);
					intent.putExtra("reason", "알수없는 예외상황 발생으로 " + NetworkConstant.getDaleyTimeForNormalConnection2(context)/1000 + "초 대기상태로 있다가 서비스 재기동");
					startService(intent);
				}
			};
			
			int delayTime = NetworkConstant.getDaleyTimeForNormalConnection2(context);
			
			PushAgentServiceAlarmManager.registServicePostDelayed(context, delayTime, new PushAgentServiceAlarmManager.PushAgentServiceAlarmManagerListener() 
			{
				@Override
				public void onRun() 
				{
					delayHandler.post(waitRunnable);
				}
			});
			
			// An RA failure gets only the in-process restart; other types also register a push
			// alarm for the same delay.
			if(!serviceRequest.svcType.equals("RA"))
				PushAgentAlarmManager.registPusAlarmByDelay(context, NetworkConstant.getDaleyTimeForNormalConnection2(context), true);
		}
	}
	
	/**
	 * <p><b>removeAllAlarm</b></p>
	 * <p>Description : 모든 알람 해제</p>
	 */
	public void removeAllAlarm()
	{
		// Push 알람 중단
		PushAgentAlarmManager.unregistPushAlarmByDelay(context);
		// Together with the delay alarm above, this cancels all four alarm kinds. It runs at the
		// start of every parse callback, in startService and in closeServerForMsg, so a new alarm
		// must be registered after those calls.
		PushAgentAlarmManager.unregistPushAlarm(context);
		PushAgentAlarmManager.unRegistPusAlarmByForce(context);
		PushAgentAlarmManager.unRegistPusAlarmBySocket(context);
	}
	
	/**
	 * Start callback that repeats the extras handling of onStartCommand; unlike onStartCommand, it
	 * does not read SERVICE_IS_PAUSE. The reason extra is only logged, serverChange sets
	 * isServerChange for closeServerForMsg, and a prePenaltyCount above 2 sets PENALTY_COUNT back
	 * to 1.
	 */
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		
		d("**- PushAgentService - onStart " + VersionName);
		
		context = getApplicationContext();
				
		// Reset on each start, so a stale value cannot make closeServerForMsg report a 201.
		isServerChange = false;
		
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			{
				String reason = bundle.getString("reason");
				e("###############################################################################");
				e("서비스 진입 이유 : " + reason);
				e("###############################################################################");
				
				isServerChange = bundle.getBoolean("serverChange", false);
				if(isServerChange)
				{
					e("서버 상태 변경이므로, Agent ID 발급 대기 사용 안함..");
					e("###############################################################################");
				}
				
				int prePenaltyCount = bundle.getInt("prePenaltyCount", 0);
				// Example: prePenaltyCount 3 sets PENALTY_COUNT to 1; a value of 2 or less leaves
				// it unchanged.
				if(prePenaltyCount > 2)
				{
					NetworkConstant.PENALTY_COUNT = 1;
				}
			}
		}
		
		// 전화 상태 감지 부분
		MobileStateMonitor.setPhoneStateListener(context);
		
		// Always reconnects, closing any running worker first.
		startServiceWithCheck();
	}
	
	/**
	 * Runs on every start request and returns START_STICKY in both branches, so the system may
	 * recreate the service after its process is killed. When paused, it stops itself first. The
	 * pause check uses the static context set on an earlier create or start.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if(SharedPreference.getBooleanSharedPreference(context, "SERVICE_IS_PAUSE"))
		{
			e("SERVICE_PAUSE IS TRUE");
			e("Service onStartCommand Canceled....");
			
			this.stopSelf();
			
			return START_STICKY;
		}
		
		d("**- PushAgentService - onStartCommand " + VersionName);
		
		context = getApplicationContext();
				
		// Reset before the extras are read, so only this start's serverChange counts.
		isServerChange = false;
		
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			{
				String reason = bundle.getString("reason");
				e("###############################################################################");
				e("서비스 진입 이유 : " + reason);
				e("###############################################################################");
				
				isServerChange = bundle.getBoolean("serverChange", false);
				if(isServerChange)
				{
					e("서버 상태 변경이므로, Agent ID 발급 대기 사용 안함..");
					e("###############################################################################");
				}
				
				// Missing extras give 0, which leaves PENALTY_COUNT unchanged.
				int prePenaltyCount = bundle.getInt("prePenaltyCount", 0);
				if(prePenaltyCount > 2)
				{
					NetworkConstant.PENALTY_COUNT = 1;
				}
			}
		}
		
		// 전화 상태 감지 부분
		MobileStateMonitor.setPhoneStateListener(context);
		
		// Same reconnect path as onStart: any running worker is closed before startService.
		startServiceWithCheck();
		
		return START_STICKY;
	}
		
	/**
	 * Stops the phone state listener and the connection, then restarts the service unless the
	 * server reported a newer agent version or the pause preference is set.
	 */
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		d("**- onDestroy");
		
		// 전화 상태 감지 부분
		MobileStateMonitor.removePhoneStateListener();
		
		// 일단 정지
		PushAgentAlarmManager.unregistPushAlarm(context); 
		// Closes the worker and cancels the queued reconnect Runnables, so none of them fire after
		// the service is gone.
		closeServerForMsg();
		
		// 업그레이드 되었는가?
		boolean result = checkAgentUpgrade();
		// A newer server version ends teardown here, with no restart.
		if(result)
		{
			return;
		}
		
		// 종료 상태가 아닌지 체크 해주고 아니면 서비스를 기동 해준다.
		if(!SharedPreference.getBooleanSharedPreference(context, "SERVICE_IS_PAUSE"))
		{
			// Restarts by explicit class; the reason extra is only logged by onStartCommand.
			Intent intent = new Intent(this, PushAgentService.class);
			intent.putExtra("reason", "사용자가 강제로 프로세스를 종료시켰을 때, 서비스 재기동");
		
			startService(intent);
		}
	}

	/**
	 * <p><b>closeServerForMsg</b></p>
	 * <p>Description : 소켓 연결 정지 및 해제에 따른 초기화 메소드 </p>
	 */
	private void closeServerForMsg()
	{
		// Push 알람 중단
		removeAllAlarm();
		
		// Removes waitRunnable, delayRunnable1 and delayRunnable2 from delayHandler, each in its
		// own try so that one failure does not skip the rest. Then it shuts the worker down:
		// preClose, interrupt if its thread is still alive, and when isServerChange is set,
		// sendResultFromService(true, 201, "RA", tempSocket). socketWorker and tempSocket are null
		// afterwards. agentIdRunnable and delayRunnableCreate stay queued.
		try
		{
			if(waitRunnable != null)
			{
				delayHandler.removeCallbacks(waitRunnable);
			}
		}
		catch(Exception ex)
		{
			if(ex.toString() != null)
				e("**- closeServiceWorker Exceptoin #1 " + ex.toString());
		}
		
		try
		{
			if(delayRunnable1 != null)
			{
				delayHandler.removeCallbacks(delayRunnable1);
			}
		}
		catch(Exception ex2)
		{
			if(ex2.toString() != null)
				e("**- closeServiceWorker Exceptoin #2 " + ex2.toString());
		}
		
		try
		{
			if(delayRunnable2 != null)
			{
				delayHandler.removeCallbacks(delayRunnable2);
			}
		}
		catch(Exception ex3)
		{
			if(ex3.toString() != null)
				e("**- closeServiceWorker Exceptoin #3 " + ex3.toString());
		}
		
		try
		{
			d("**- PushAgentService > closeSocketWorker > close Step 1");
			
			if(this.socketWorker != null)
			{
				d("**- PushAgentService > closeSocketWorker > close Step 2");
				
				// preClose is called before the interrupt, so the thread is woken only after its
				// socket has been shut.
				socketWorker.preClose();	// Socket Closed
				
				d("**- PushAgentService > closeSocketWorker > close Step 3");
				
				if(socketWorker.isAlive())
				{
					d("**- PushAgentService > closeSocketWorker > close Step 4 > socketWorker.isAlive()");
					socketWorker.interrupt();
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		
		
		try
		{
			if(this.socketWorker != null)
			{
				e("**- PushAgentService > closeSocketWorker > socketWorker > is not null");
				
				// On a server change, the worker is asked to deliver a 201 RA result with the
				// delegated socket before it is dropped.
				if(isServerChange)
				{
					this.socketWorker.sendResultFromService(true, 201, "RA", tempSocket);
				}
				this.socketWorker.preClose();
				
			}
			
			this.tempSocket = null;
			this.socketWorker = null;
		}
		catch(Exception ex2)
		{
			e("**- NetworkRequest - closeSocketWorker ERROR #01");
			e(ex2);
		}
		
		// Repeated outside the try, so both references are dropped even if the block above threw
		// before reaching them.
		this.tempSocket = null;
		this.socketWorker = null;
	}

	/**
	 * <p><b>checkAgentUpgrade</b></p>
	 * <p>Description : 서버의 Agent 버전이 단말보다 높은지 확인 </p>
	 */
	private boolean checkAgentUpgrade()
	{
		// True when the version from the last server message is above the installed version code.
		// Example: installed 103 and server 104 gives true, and onDestroy does not restart. Before
		// any message arrives LATEST_VERSION is 0 and the result is false.
		int versionCode = DeviceOSInfoUtil.getVersionCode(context);
		
		d("PushAgent > checkAgentUpgrade >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		d("Agent VersionCode : " + versionCode);
		d("Server VersionCode : " + LATEST_VERSION);
		d("PushAgent > checkAgentUpgrade >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		
		return versionCode < LATEST_VERSION;
	}

	/**
	 * Keeps the worker's socket so closeServerForMsg can hand it back with a server-change result;
	 * it is not closed here.
	 */
	@Override
	public void NetworkSocketDelegate(Socket socket) 
	{
		tempSocket = socket;
		
	}
}
