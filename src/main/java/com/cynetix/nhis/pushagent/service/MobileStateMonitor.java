/*
 * Watches mobile data through one static PhoneStateListener and passes its events on to
 * NetworkStateMonitor. setPhoneStateListener builds and registers the listener once, and
 * removePhoneStateListener unregisters it and clears both references so a later set call starts
 * fresh. Data-connection changes and data activity each first check the reconnect delay and may
 * force the push alarm. A connected state is reported as MOBILE, and a disconnected state lets
 * NetworkStateMonitor decide from the previous network type whether to restart the service.
 */
package com.cynetix.nhis.pushagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.cynetix.nhis.pushagent.network.constant.NetworkConstant;
import com.cynetix.nhis.pushagent.util.DebugLog;

public class MobileStateMonitor {
	final static String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Overwritten on every setPhoneStateListener call, even when the listener already exists; the
	 * listener reads it at callback time, so it uses the most recent context.
	 */
	private static Context m_context 					= null;	//context
	private static int preDataConnState;  // 이전 상태
	private static BroadcastReceiver receiver				= null;
	
	private static PhoneStateListener phoneStateListener 	= null;	//phoneStateListener
	private static TelephonyManager telephonyManager		= null; //telephonyManager

	/**
	 * @Brief   : remove PhoneStateListener
	 */
	public static void removePhoneStateListener() {
		// Both references must be set; clearing them lets the next setPhoneStateListener create
		// and register a new listener.
		if(phoneStateListener != null && telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
			telephonyManager = null;
		}
	}
	
	/**
	 * @Brief   : set PhoneStateListener
	 */
	public static void setPhoneStateListener(Context context) {
		// set Context
		m_context = context;
		
		// The null check keeps repeated calls from registering a second listener. Only
		// data-connection-state and data-activity events are requested, so those are the only
		// callbacks the system delivers to this listener.
		if (phoneStateListener == null) {
			// set phoneStateListener
			enrollPhoneStateListener();

			// set telephonyManager
			if (telephonyManager == null)
				telephonyManager = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);

			// register phoneStateListener
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY);
		}
	}

	/**
	 * @Brief   : phoneStateListener 등록
	 */
	private static void enrollPhoneStateListener() {
		phoneStateListener = new PhoneStateListener() {
			
			// When NetworkConstant reports the delay as exceeded, the delay tracking is reset
			// before the alarm registration is forced. Exceptions are swallowed so a failure never
			// stops the callback.
			private void chcekDelayTime() {
				try {
					// 연결 딜레이 확인
					if (NetworkConstant.isDelayOverTime(m_context)) {
						NetworkConstant.setDelayConnectionInitialize();
						PushAgentAlarmManager.registPusAlarmByForce(m_context);
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onDataActivity(int direction) {
				super.onDataActivity(direction);

				chcekDelayTime();

				// A dormant link only logs a warning; the socket is left open.
				if (direction == TelephonyManager.DATA_ACTIVITY_DORMANT) {	

					// 소켓 연결 종료 처리하지 않는다.
					DebugLog.w("onDataActivity, connection is active but physical connection is closed");
				}
			}

			@Override
			public void onDataConnectionStateChanged(int state, int networkType) {
				super.onDataConnectionStateChanged(state, networkType);
			}

			@Override
			public void onCallForwardingIndicatorChanged(boolean cfi) {
				super.onCallForwardingIndicatorChanged(cfi);
			}

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
			}

			@Override
			public void onCellLocationChanged(CellLocation location) {
				super.onCellLocationChanged(location);
			}

			@Override
			public void onDataConnectionStateChanged(int state) {
				super.onDataConnectionStateChanged(state);

				chcekDelayTime();
				
				if(NetworkStateMonitor.getPreviousNetworkState() != null)
				{
					NetworkStateMonitor.getPreviousNetworkState().equalsIgnoreCase("MOBILE");
				}

				switch ( state ){

					// Reports MOBILE to changeNetworkState, which may restart the service if the
					// previous type differed and enough network exceptions have built up.
					case TelephonyManager.DATA_CONNECTED:
						NetworkStateMonitor.changeNetworkState(m_context, "MOBILE");

						preDataConnState =TelephonyManager.DATA_CONNECTED;
						DebugLog.w("onDataConnectionStateChanged, DATA_CONNECTED");
						break;

	       			case TelephonyManager.DATA_CONNECTING:
	       				preDataConnState =TelephonyManager.DATA_CONNECTING;
	       				DebugLog.w("onDataConnectionStateChanged, DATA_CONNECTING");
	       				break;

	       			case TelephonyManager.DATA_DISCONNECTED:
	       				preDataConnState =TelephonyManager.DATA_DISCONNECTED;
	       				DebugLog.w("onDataConnectionStateChanged, DATA_DISCONNECTED");
	       				// 이전 상태에 따라 서비스 호출 여부를 결정
	       				NetworkStateMonitor.checkWifiToDissconnectState(m_context, null);
	       				break;

	       			case TelephonyManager.DATA_SUSPENDED:
	       				preDataConnState =TelephonyManager.DATA_SUSPENDED;
	       				DebugLog.w("onDataConnectionStateChanged, DATA_SUSPENDED");
	       				break;
	       		}
			}

			@Override
			public void onMessageWaitingIndicatorChanged(boolean mwi) {
				super.onMessageWaitingIndicatorChanged(mwi);
			}

			@Override
			public void onServiceStateChanged(ServiceState serviceState) {
				super.onServiceStateChanged(serviceState);

				serviceState.getState();
			}

			@Override
			public void onSignalStrengthChanged(int asu) {
				super.onSignalStrengthChanged(asu);
			}

			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
			}
		};
	}
}
