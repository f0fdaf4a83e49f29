/*
 * Tracks the last known network type (WIFI, MOBILE or null) in static state shared with
 * MobileStateMonitor, and restarts PushAgentService when the type changes after repeated network
 * failures. onReceive handles connectivity broadcasts: it checks the reconnect delay and reads the
 * current type. It then passes MOBILE or WIFI to changeNetworkState, or clears the stored type
 * when there is no connection or an error occurs.
 */
package com.cynetix.nhis.pushagent.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cynetix.nhis.pushagent.network.NetworkRequest;
import com.cynetix.nhis.pushagent.network.constant.NetworkConstant;
import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.StringUtil;
import com.cynetix.nhis.pushagent.util.Wifi3GState;

public class NetworkStateMonitor extends BroadcastReceiver {
	
	private static String preNetworkState 					= null;
	private static String cntNetworkState 					= null;
	private final static String WIFI 						= "WIFI";
	private final static String MOBILE 						= "MOBILE";
	
	/**
	 * @Brief   : network state의 변화를 처리한다. (socket재설정)
	 */
	public static void changeNetworkState(Context context, String type) {
		// The counter is incremented first, and calls are ignored while it is at most 1. Past 1000
		// it drops back to 2, so it stays above that threshold without growing.
		if(++NetworkConstant.receiveCount <= 1){
			return;
		} else {
			if(NetworkConstant.receiveCount > 1000){
				NetworkConstant.receiveCount = 2;
			}
		}
		
		if (preNetworkState == null || (type.equals(getPreviousNetworkState()) == false)) {
			if(NetworkRequest.getExceptionCount() > 0)
			{
				// The exception count times 60000 must exceed 300000, so a restart needs at least
				// 6 exceptions: 5 gives 300000 and no restart, while 6 gives 360000.
				if(NetworkRequest.getExceptionCount()*60000 > 300000)
				{
			
					DebugLog.e("**- 네트워크 상태 변경 -> Socket 재 연결");
					Intent i = new Intent();
					i.setComponent(new ComponentName(context.getPackageName(), PushAgentService.class.getName()));
					i.putExtra("reason", "네트워크 상태 변경(이전 네트워크 : null)으로  인한 서비스 재기동");
					context.startService(i);
					setPreviousNetworkState(type);
					return;
				}
			}
		}
		
		// Without a restart, the new type is simply recorded as the previous one.
		cntNetworkState = type;
		setPreviousNetworkState(cntNetworkState);
	}
	
	// 연결 딜레이 확인
	private void chcekDelayTime(Context context) {
		try {
			if (NetworkConstant.isDelayOverTime(context)) {
				NetworkConstant.setDelayConnectionInitialize();
				PushAgentAlarmManager.registPusAlarmByForce(context);
			}
		} catch (Exception e) {
		}
	}
	
	public static void checkWifiToDissconnectState(Context context, String type){
		// 이전 상태값이 null 이 아니면서 WIFI 일때만 서비스를 다시 시작한다.
		try {
			// The previous type is kept on restart and cleared otherwise, including after a
			// swallowed exception.
			if(preNetworkState != null
				&&preNetworkState.equals(WIFI))
			{
				DebugLog.e("**- NetworkStateMonitor > 네트워크 상태 변경 -> Socket 재 연결");
				Intent i = new Intent();
				i.setComponent(new ComponentName(context.getPackageName(), PushAgentService.class.getName()));
				i.putExtra("reason", "네트워크 상태 변경 (이전 네트워크 상태 : WIFI , 현재 네트워크 상태 : null ) 으로  인한 서비스 재기동");
				context.startService(i);
				return;
			}
		}
		catch (Exception e) {
		}
		setPreviousNetworkState(null);
		
	}
	
	
	@Override
	public void onReceive(Context context, final Intent intent) {
		try {
			if (intent.getAction().equals(MobileStateMonitor.CONNECTIVITY_CHANGE)) {
				DebugLog.deco();
				DebugLog.d("**- NetworkStateMonitor > onReceive");

				final Context srcContext = context;

				chcekDelayTime(srcContext);

				// get network state
                String type = Wifi3GState.getConnectTypeName(srcContext);

				// An empty type clears the stored type, so the next MOBILE or WIFI report counts
				// as a change. Any other non-empty type leaves the stored type as it was.
				if (!StringUtil.isEmpty(type)) {
					DebugLog.d("**- type : " + Wifi3GState.getConnectTypeName(srcContext));
					if (type.equalsIgnoreCase(MOBILE)) {
						DebugLog.d("**- NetworkStateMonitor > onReceive > type : Mobile");
						// 네트워크 상태 변경 처리
						changeNetworkState(srcContext, MOBILE);
					}
					// WIFI 인 경우
					else if (type.equalsIgnoreCase(WIFI)) {
						DebugLog.d("**- NetworkStateMonitor > onReceive > type : wifi");
						// 네트워크 상태 변경 처리
						changeNetworkState(srcContext, WIFI);
					}
				}
				else
				{
					setPreviousNetworkState(null);
				}

				DebugLog.deco();
			}
		} catch (Exception e) {
			DebugLog.d("**- NetworkStateMonitor >  onReceive > ERROR");
			setPreviousNetworkState(null);
		}
	}
	
	public static String getPreviousNetworkState() {
		return preNetworkState;
	}

	public static void setPreviousNetworkState(String preNetworkState) {
		NetworkStateMonitor.preNetworkState = preNetworkState;
	}

}
