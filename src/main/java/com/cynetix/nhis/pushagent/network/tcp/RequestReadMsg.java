/*
 * Runs one push-read session on a worker thread: connect, clear pending alarms, send sendData,
 * wait for one server message, then hand it to the listener or record an error code. Each failing
 * stage sets a numeric code, calls processException and returns; both members are inherited from
 * SocketWorker. The finally block closes the read-message socket through NetworkRequest on every
 * path, including the early returns.
 */
package com.cynetix.nhis.pushagent.network.tcp;

import android.content.Context;

import com.cynetix.nhis.pushagent.network.NetworkRequest;
import com.cynetix.nhis.pushagent.network.constant.NetworkConstant;
import com.cynetix.nhis.pushagent.network.listener.INetworkReadMsgListener;
import com.cynetix.nhis.pushagent.service.PushAgentAlarmManager;
import com.cynetix.nhis.pushagent.util.DebugLog;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/***
 * SocketWorker 를 상속 받음
 * 서버와 푸시 메시지를 읽기위한 클래스
 */
public class RequestReadMsg extends SocketWorker{
	/**
	 * Receives payloads whose byte 3 equals 2. If it is not set by then, the call throws and is
	 * handled by the last catch in run.
	 */
	private INetworkReadMsgListener listener;
	
	public RequestReadMsg(Context context, String sessionType){
		super(context, sessionType);
	}
	
	public void setListener(INetworkReadMsgListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		byte[] data = null;
		// Both flags start true. Each catch below clears isConnected, and the check after each
		// stage reads it to decide whether to stop.
		isRunThread = true;
		isConnected = true;
		
		try {
			try {
				// Connect errors map to codes: unknown host 307, timeout 303, other socket errors
				// 304 (or 305 when the message contains "unreachable"), and anything else 310.
				connectServer();
			} catch (UnknownHostException e) {
				isConnected = false;
				setErrorCode(307);
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					// 지정된 host name이 없을 경우 처리
					DebugLog.e("**- SocketWorker > connectServer > run - UnknownHostException ; "+e.getMessage());				
				}
				DebugLog.e(e);
			} catch (SocketTimeoutException e) {
				isConnected = false;
				setErrorCode(303);
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					DebugLog.e("**- SocketWorker > connectServer > run  - SocketTimeoutException : "+e.getMessage());
				}
				DebugLog.e(e);
			} catch (SocketException e) {
				isConnected = false;
				this.setErrorCode(304);
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					if(e.getMessage().indexOf("unreachable") > -1) {
						DebugLog.e("**- SocketWorker > connectServer > run() - CLIENT_CONNECTION_ERROR");
						this.setErrorCode(305);
					}
				}
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					DebugLog.e("**- SocketConnectThread run() - SocketException : "+e.getMessage());				
				}
				DebugLog.e(e);
			} catch (Exception e) {
				isConnected = false;
				this.setErrorCode(310);
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					DebugLog.e("**- SocketWorker > connectServer > run() - Exception : "+e.getMessage());
				}
				DebugLog.e(e);
			}
			
			if (!isConnected) {
				processException();
				return;
			} else {
				// isConnecting is cleared only after a successful connect.
				isConnecting = false;
				DebugLog.d("======================================================");
				DebugLog.d("**- SocketWorker > connectServer > run() - OK");
				DebugLog.d("======================================================");
			}
			
			// 연결 성공 후 등록된 알람 모두 제거
			PushAgentAlarmManager.removeAllAlarm(context);			
			

			registNetworkDromantState();
			
			try{
				// Any send failure records 308, whatever its exception type.
				sendExecute(sendData);
			}catch(SocketException se){
				isConnected = false;
				this.setErrorCode(308);
			}catch(IOException ie){
				isConnected = false;
				this.setErrorCode(308);
			}catch(Exception e){
				isConnected = false;
				this.setErrorCode(308);
			}
			
			if (!isConnected) {
				processException();
				return;
			} else {
				DebugLog.d("======================================================");
				DebugLog.d("**- SocketWorker > sendExecute > run() - OK");
				DebugLog.d("======================================================");
			}
			
			try {
				/** 
				 * RA에서는 Server Timeout 받는 시점이므로... check.
				 * */
				data = receive();
			} catch (SocketTimeoutException e) {
				isConnected = false;				
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					DebugLog.e("**- SocketWorker Class run() - SocketTimeoutException, Client Session Timeout");
				}			
				setErrorCode(302);
				DebugLog.e(e);
			} catch(SocketException e) {
				isConnected = false;
				DebugLog.e("**- SocketWorker Class run() - SocketException");
				this.setErrorCode(310);
				if (e.getMessage() != null && e.getMessage().length() > 0) {					
					if(e.getMessage().indexOf("Broken pipe") > -1
							|| e.getMessage().indexOf("Connection reset") > -1){
						DebugLog.e("**- SocketWorker Class run() - Connection Reset");
						DebugLog.e("**- Server에서 리셋 수신.");
						this.setErrorCode(200);
					}
				}

				DebugLog.e(e);
			} catch (IOException e) {	/* Read Exception 처리 */
				isConnected = false;
				DebugLog.e("**- SocketWorker Class run() - IOException");				
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					DebugLog.e(e.toString());
					DebugLog.e(e.getMessage());
					DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					if(e.getMessage().indexOf("SSLException") > -1){
						DebugLog.e("**- SocketWorker Class run() - IOException > SSL IO Exception 발생..");
						this.setErrorCode(308);
					} else {
						DebugLog.e("**- SocketWorker Class run() - IOException 발생..");
						this.setErrorCode(308);
						if(e.getMessage().indexOf("Broken pipe") > -1
								|| e.getMessage().indexOf("Connection reset") > -1){
							DebugLog.e("**- SocketWorker Class run() - Connection Reset");
							DebugLog.e("**- Server에서 리셋 수신.");
							this.setErrorCode(200);
						}
					}
				}
				DebugLog.e(e);
			} catch(Exception e) {
				isConnected = false;
				DebugLog.e("**- RequestReadMsg Class run() - Exception 001");				
				this.setErrorCode(310);
				if (e.getMessage() != null && e.getMessage().length() > 0) {	
					DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					DebugLog.e(e.toString());
					DebugLog.e(e.getMessage());
					DebugLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					if(e.getMessage().indexOf("Broken pipe") > -1
							|| e.getMessage().indexOf("Connection reset") > -1){
						DebugLog.e("**- SocketWorker Class run() - Connection Reset");
						DebugLog.e("**- Server에서 리셋 수신.");
						this.setErrorCode(200);
					} 
				}
				DebugLog.e(e);
			}
			
			try{
				if (data == null) {
					if (!isConnected) {
						// The time elapsed since connStartTime decides the code for a lost
						// connection. For "RA" it is always 301. For "RM", a session shorter than
						// the session timeout minus 80000 gets 309 unless 200 is already set, and
						// a longer one gets 301. For example, with a timeout of 600000, 100000
						// gives 309 and 550000 gives 301.
						connEndTime = System.currentTimeMillis();
						long sessGab = connEndTime - connStartTime;
						DebugLog.e("**- Session Class run(), \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u00f0\ufffd : "+sessGab);
						if (svcType.equals("RA")) {
							DebugLog.e("**- Session Class run(), 예외발생 - Server Session Timeout");
							this.setErrorCode(301);
						} else if (svcType.equals("RM")) {
							if(sessGab < NetworkConstant.getSESSION_TIMEOUT(context)-80000) {
								if(getErrorcode() != 200) {
									DebugLog.e("**- Session Class run(), 예외발생 - 네트워크 상태 확인 필요.");
									this.setErrorCode(309);
								}
							} else {
								DebugLog.e("**- Session Class run(), 예외발생 - Server Session Timeout");
								this.setErrorCode(301);
							}
						}
					}
					// A null reply while still marked connected keeps whatever code was set
					// earlier and is also passed to processException.
					processException();
					return;
				} else {
					// Only messages whose byte 3 equals 2 reach the listener; others are dropped
					// silently. A reply shorter than 4 bytes throws into the catch below.
					if (data[3] == 2) {
						listener.getPushID(data);
					}
				}
			} catch(Exception ee) {
				DebugLog.e("**- Session Class run(), 예외 발생 EXTRA AREA !!");
				DebugLog.e(ee);	
				// A failure in this final stage forces the push alarm to be registered again, but
				// only while isRunThread is still true.
				if((isRunThread == true)) {
					PushAgentAlarmManager.registPusAlarmByForce(context);
				}
			}
		} finally {
			// This runs on every exit path, including the early returns after processException.
			NetworkRequest.closeReadMsgSocket(getContext());
		}
	}

}
