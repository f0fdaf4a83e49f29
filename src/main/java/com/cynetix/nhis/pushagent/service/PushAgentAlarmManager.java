/*
 * Schedules one-shot RTC_WAKEUP alarms for four broadcast actions and, as the receiver of those
 * broadcasts, decides whether to restart PushAgentService. Each register method first cancels the
 * alarms it conflicts with, then keeps its PendingIntent in a static field so the matching
 * unregister method can cancel it later and isRegistAlarm can report on it. The socket alarm
 * re-arms itself from onReceive, so once started it repeats until cancelled. The socket port, the
 * socket object and the timestamps preTime and checkTime are static state shared between the
 * service side, through the setters, and the receiver callbacks.
 */
package com.cynetix.nhis.pushagent.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cynetix.nhis.pushagent.network.NetworkRequest;
import com.cynetix.nhis.pushagent.network.constant.NetworkConstant;
import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.WakeLockUtil;

import java.net.Socket;

/**
 * 알람 매니저
 */
public class PushAgentAlarmManager extends BroadcastReceiver {

	/**
	 * The action strings tell onReceive which alarm fired. All PendingIntents use request code 0,
	 * so the action is what keeps the four alarms apart, and re-registering one action replaces
	 * only its own extras.
	 */
	public static final String PUSH_ACTION_CHECKPROCESS  = "com.cynetix.nhis.pushagent.action.checkprocess";
	public static final String PUSH_ACTION_DELAYPROCESS  = "com.cynetix.nhis.pushagent.action.delayprocess";
	public static final String PUSH_ACTION_FORCE         = "com.cynetix.nhis.pushagent.action.force";
	public static final String PUSH_ACTION_SOCKET        = "com.cynetix.nhis.pushagent.action.socket";
	private static final String ALARM_PARAM_TERM		  = "alarmTermTime";	// PendingIntent 내부 값 설정을 위한 상수
	private static final String ALARM_PARAM_ISCPUWAKE	  = "alarmIsCpuWake";	// PendingIntent 내부 값 설정을 위한 상수
	private static final String ALARM_PARAM_ISCPUWAKE2	  = "alarmIsCpuWake2";	// PendingIntent 내부 값 설정을 위한 상수

	/**
	 * Each sender is set when its alarm is armed and set to null when it is cancelled; firing
	 * alone does not clear the check, delay or socket senders.
	 */
	private static PendingIntent senderAlarmNetwork = null;	// 1회용 알람 설정을 위한 Sender
	private static PendingIntent senderAlarmDelay = null;	// 1회용 알람 설정을 위한 Sender
	private static PendingIntent senderAlarmForce = null;	// 1회용 알람 설정을 위한 Sender
	/**
	 * isRegistAlarm treats a non-null value as the sign that the repeating socket alarm is
	 * running.
	 */
	public static PendingIntent socketAlarmNetwork = null;	// 1회용 알람 설정을 위한 Sender

	/**
	 * Port recorded by setSocketLocalPort; the check alarm compares it with NetworkRequest's
	 * current local port.
	 */
	private static int socketConnectPort = 0;
	private static Socket tempSocket = null;
	/**
	 * preTime is the last PENALTY_COUNT reset or the value given to setNowTime; checkTime is the
	 * stamp written by setChecktimeInit.
	 */
	private static long preTime = 0;
	private static long checkTime = 0;

	/**
	 * Returns true while a penalty count is positive, even with no socket alarm armed; otherwise
	 * it returns true only when the socket alarm sender is set.
	 */
	public static boolean isRegistAlarm(){
		if(NetworkConstant.PENALTY_COUNT > 0){
			return true;
		}

		if(socketAlarmNetwork == null){
			return false;
		}

		return true;
	}

	/**
	 * Cancels the check, force and delay alarms but leaves the socket alarm alone; any exception,
	 * including one from the wake call, is swallowed and then no alarm is set.
	 */
	public static void registPusAlarmByDelay(Context inContext, long inTerm, boolean isCpuWake){
		unregistPushAlarm(inContext);
		unRegistPusAlarmByForce(inContext);
		unregistPushAlarmByDelay(inContext);
		try {
			if(isCpuWake){
				WakeLockUtil.AwakeCPU(inContext, 1);
			}

			long term = 0;
			// CPU 깨우는 시간(5초) 더함
			if(inTerm <= 0){
				term = 30000 + 5000;
			} else {
				term = inTerm + 5000;
			}

			Intent intent = new Intent(PUSH_ACTION_DELAYPROCESS);
			intent.setPackage(inContext.getPackageName());
			// onReceive reads the term only in the check branch; for this action it only logs.
			intent.putExtra(ALARM_PARAM_TERM, term);		//PendingIntent 내부 값 설정
			intent.putExtra(ALARM_PARAM_ISCPUWAKE, isCpuWake);	//PendingIntent CPU 깨우기 여부
			senderAlarmDelay = PendingIntent.getBroadcast(inContext,
					0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
			long triggerTime = System.currentTimeMillis() + term;
			AlarmManager am = (AlarmManager)(inContext.getSystemService(Context.ALARM_SERVICE));
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, senderAlarmDelay);
		} catch (Exception e) {
			// ignore..
		}
	}

	/**
	 * Arms the force alarm sec seconds from now, e.g. sec = 10 fires after 10,000 ms. It has no
	 * try block, so a failure reaches the caller.
	 */
	public static void registPusAlarmByForce(Context inContext, int sec){
		unregistPushAlarmByDelay(inContext);
		unregistPushAlarm(inContext);
		unRegistPusAlarmByForce(inContext);

		WakeLockUtil.AwakeCPU(inContext, 1);

		Intent intent = new Intent(PUSH_ACTION_FORCE);
		intent.setPackage(inContext.getPackageName());
		intent.putExtra(ALARM_PARAM_ISCPUWAKE, true);	//PendingIntent CPU 깨우기 여부
		senderAlarmForce = PendingIntent.getBroadcast(inContext,
				0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerTime = System.currentTimeMillis() + (sec * 1000);
		AlarmManager am = (AlarmManager)(inContext.getSystemService(Context.ALARM_SERVICE));
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, senderAlarmForce);
	}

	/**
	 * Replaces any earlier socket alarm and leaves the other alarms as they are.
	 */
	public static void registPusAlarmBySocket(Context context, int termT, int count){
		try {
			DebugLog.e("**- "+ PushAgentAlarmManager.class.getSimpleName() + " > registPusAlarmBySocket > INIT");
			PushAgentAlarmManager.unRegistPusAlarmBySocket(context);

			Intent intent = new Intent(PUSH_ACTION_SOCKET);
			intent.setPackage(context.getPackageName());
			intent.putExtra(ALARM_PARAM_ISCPUWAKE, false);	//PendingIntent CPU 깨우기 여부
			// True only for a positive count that is a multiple of 72, e.g. 72 or 144; the count 0
			// that onReceive passes gives false.
			boolean isCpuWake2 = (count % 72 == 0) && (count > 0);
			intent.putExtra(ALARM_PARAM_ISCPUWAKE2, isCpuWake2);	//PendingIntent CPU 깨우기 여부

			PushAgentAlarmManager.socketAlarmNetwork = PendingIntent.getBroadcast(context, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
			// Fires termT + 5,000 ms ahead, so the 1,260,000 passed by onReceive gives 1,265,000
			// ms.
			long triggerTime = System.currentTimeMillis() + (termT + 5000);
			AlarmManager am = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, socketAlarmNetwork);
		} catch(Exception e){
			DebugLog.e("**- "+ PushAgentAlarmManager.class.getSimpleName() + " > registPusAlarmBySocket > Exception!!"+e);
		}
	}

	/**
	 * PushAgentService 구동전 알람을 수행..
	 * @param inContext
	 * @param inTerm
	 */
	public static void registPushAlarm(Context inContext, long inTerm, boolean isCpuWake) {
		// Cancels all four alarms, the socket alarm included, before arming the check alarm, so
		// calling it stops the socket cycle until something arms it again.
		unregistPushAlarm(inContext);
		unRegistPusAlarmByForce(inContext);
		unregistPushAlarmByDelay(inContext);
		unRegistPusAlarmBySocket(inContext);
		// A non-positive term becomes 30,000 ms; unlike the delay alarm, no 5,000 ms is added.
		if(inTerm <= 0){
			inTerm = 30000;
		}

		try {
			Intent intent = new Intent(PUSH_ACTION_CHECKPROCESS);
			intent.setPackage(inContext.getPackageName());
			intent.putExtra(ALARM_PARAM_TERM, inTerm);		//PendingIntent 내부 값 설정
			intent.putExtra(ALARM_PARAM_ISCPUWAKE, isCpuWake);	//PendingIntent CPU 깨우기 여부
			senderAlarmNetwork = PendingIntent.getBroadcast(inContext,
					0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
			long triggerTime = System.currentTimeMillis() + inTerm;
			AlarmManager am = (AlarmManager)(inContext.getSystemService(Context.ALARM_SERVICE));
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, senderAlarmNetwork);
		} catch (Exception e) {
			DebugLog.deco();
			if(e.toString() != null) DebugLog.d("registPushAlarm ERROR : " + e.toString());
			DebugLog.deco();
		}
	}

	/**
	 * Cancels every alarm tracked here; PushAgentServiceAlarmManager's delayed alarms are separate
	 * and stay armed.
	 */
	public static void removeAllAlarm(Context context) {
		unregistPushAlarmByDelay(context);
		unregistPushAlarm(context);
		unRegistPusAlarmByForce(context);
		unRegistPusAlarmBySocket(context);
	}

	/**
	 * The socket handler restarts the service only once more than 1,260,000 ms have passed since
	 * this stamp.
	 */
	public static void setChecktimeInit(){
		DebugLog.d(PushAgentAlarmManager.class.getSimpleName() + " > setChecktimeInit()");
		checkTime = System.currentTimeMillis();
	}

	/**
	 * Cancels only when the sender is set and then clears it, so a second call, or a call before
	 * any registration, does nothing.
	 */
	public static void unRegistPusAlarmByForce(Context inContext){
		try {
			if(senderAlarmForce != null){
				AlarmManager am = (AlarmManager)(inContext.getSystemService(Context.ALARM_SERVICE));
				am.cancel(senderAlarmForce);
			}
			senderAlarmForce = null;
		} catch (Exception e) {
			// ignore..
		}
	}

	public static void unRegistPusAlarmBySocket(Context inContext){
		try {
			if(PushAgentAlarmManager.socketAlarmNetwork != null){
				AlarmManager am = (AlarmManager)(inContext.getSystemService(Context.ALARM_SERVICE));
				am.cancel(PushAgentAlarmManager.socketAlarmNetwork);
			}
			PushAgentAlarmManager.socketAlarmNetwork = null;
		} catch (Exception e) {
			// ignore..
		}
	}

	/**
	 * 등록된 PendingIntent 삭제
	 * @param inContext
	 */
	public static void unregistPushAlarm(Context inContext) {
		try {
			if(senderAlarmNetwork != null){
				AlarmManager am = (AlarmManager)(inContext.getSystemService(Context.ALARM_SERVICE));
				am.cancel(senderAlarmNetwork);
			}
			senderAlarmNetwork = null;
		} catch (Exception e) {
			DebugLog.deco();
			DebugLog.d("unregistPushAlarm ERROR : " + e.toString());
			DebugLog.deco();
		}
	}

	public static void unregistPushAlarmByDelay(Context inContext){
		try {
			if(senderAlarmDelay != null){
				AlarmManager am = (AlarmManager) inContext.getSystemService(Context.ALARM_SERVICE);
				am.cancel(senderAlarmDelay);
			}
			senderAlarmDelay = null;
		} catch (Exception e) {
			// ignore..
		}
	}

	/**
	 * Dispatches on the action. The outer catch swallows everything, so a null action or a failing
	 * branch ends the callback silently.
	 */
	@Override
	public void onReceive(Context inContext, Intent inIntent) {
		try {
			DebugLog.deco();
			DebugLog.d("PushAgentAlarmManager > onReceive");
			DebugLog.deco();
			boolean isRun = false;
			final String action = inIntent.getAction();

			// Defaults to -1 when the extra is absent.
			final long term = inIntent.getLongExtra(ALARM_PARAM_TERM, -1);
			if(action.equals(PUSH_ACTION_CHECKPROCESS)){
				DebugLog.deco();
				DebugLog.d("PushAgentAlarmManager > onReceive > PUSH_ACTION_CHECKPROCESS");
				DebugLog.deco();

				// Restarts when the stored port still matches the current local port or no port is
				// reported (negative). E.g. stored 5000 and current 5000 restarts; current 6000
				// re-arms the check alarm instead.
				isRun = socketConnectPort == NetworkRequest.getSocketLocalPort() || NetworkRequest.getSocketLocalPort() < 0;
				if(isRun){
					setChecktimeInit();
					Intent sendIntent = new Intent();
					sendIntent.setComponent(new ComponentName(inContext.getPackageName(), PushAgentService.class.getName()));
					sendIntent.putExtra("reason", "CPU Sleep으로 인한 소켓 Close 상황에서 서비스 재기동");
					inContext.startService(sendIntent);
				} else {
					// Re-arming goes through registPushAlarm, which also cancels the socket alarm.
					registPushAlarm(inContext, term > 0 ? term : 30000, true);
				}
			} else if(action.equals(PUSH_ACTION_FORCE)){
				DebugLog.deco();
				DebugLog.d("PushAgentAlarmManager > onReceive > PUSH_ACTION_FORCE");
				DebugLog.deco();
				// Clears the fired force sender so that the next force request starts fresh.
				unRegistPusAlarmByForce(inContext);

				Intent sendIntent = new Intent();
				sendIntent.setComponent(new ComponentName(inContext.getPackageName(), PushAgentService.class.getName()));
				sendIntent.putExtra("reason", "InputStream null로 인한 재시동");
				inContext.startService(sendIntent);
			} else if(action.equals(PUSH_ACTION_DELAYPROCESS)){
				DebugLog.deco();
				DebugLog.d("PushAgentAlarmManager > onReceive > PUSH_ACTION_DELAYPROCESS");
				DebugLog.deco();
			} else if(action.equals(PUSH_ACTION_SOCKET)){
				DebugLog.deco();
				DebugLog.d("PushAgentAlarmManager > onReceive > PUSH_ACTION_SOCKET");
				DebugLog.deco();

				try {
					// 소켓 상태 체크
					if(PushAgentAlarmManager.tempSocket != null){
						DebugLog.d("isConnect : " + PushAgentAlarmManager.tempSocket.isConnected() + " / isBound : " + PushAgentAlarmManager.tempSocket.isBound());
					} else if(PushAgentAlarmManager.tempSocket == null) {
						PushAgentAlarmManager.registPusAlarmByForce(inContext);
					}
				} catch (Exception e){
					// empty code..
				}

				try {
					// Defaults to true when the extra is missing, so such a broadcast wakes the
					// CPU and skips the restart check.
					boolean isCpuWake2 = inIntent.getBooleanExtra(ALARM_PARAM_ISCPUWAKE2, true);
					long nowTime = System.currentTimeMillis();
					// PENALTY_COUNT is reset at most once per window: 1,500 s normally and 2,400 s
					// in long long polling mode. With preTime still 0, the first alarm resets it.
					if(!NetworkConstant.isLongLongPolling(inContext)){
						if(nowTime - PushAgentAlarmManager.preTime > 1500 * 1000){
							PushAgentAlarmManager.preTime = nowTime;
							DebugLog.d("PushAgentAlarmManager > onReceive > PUSH_ACTION_SOCKET > type 001");
							NetworkConstant.PENALTY_COUNT = 0;
						}
					} else {
						if(nowTime - PushAgentAlarmManager.preTime > 2400 * 1000){
							PushAgentAlarmManager.preTime = nowTime;
							DebugLog.d("PushAgentAlarmManager > onReceive > PUSH_ACTION_SOCKET > type 002");
							NetworkConstant.PENALTY_COUNT = 0;
						}
					}

					if(isCpuWake2){
						DebugLog.e("PushAgentAlarmManager > onReceive > Socket Sleep then CPU WakeUP");
						WakeLockUtil.AwakeCPU(inContext, 1);
					} else {
						// Without the second wake flag, the service restarts once more than
						// 1,260,000 ms have passed since checkTime. checkTime is stamped first, so
						// the following alarms do not repeat the restart.
						if(nowTime - PushAgentAlarmManager.checkTime > 1260000){
							DebugLog.d("PushAgentAlarmManager > onReceive > PUSH_ACTION_SOCKET > type 000");
							PushAgentAlarmManager.setChecktimeInit();
							WakeLockUtil.AwakeCPU(inContext, 5);
							Intent sendIntent = new Intent();
							sendIntent.setComponent(new ComponentName(inContext.getPackageName(), PushAgentService.class.getName()));
							sendIntent.putExtra("reason", "sleep 상태 지속으로인한 재접속..");
							inContext.startService(sendIntent);
						}
					}
				} catch (Exception e) {
					// empty code..
				}

				// Runs on every socket broadcast, even after the swallowed exceptions above. Count
				// 0 means the next alarm carries a false second wake flag.
				PushAgentAlarmManager.registPusAlarmBySocket(inContext, 1260000, 0);
			}
		} catch (Exception e) {
			// empty code..
		}
	}

	/**
	 * Works like the seconds variant but with a fixed 3,000 ms delay and a log line; the socket
	 * branch of onReceive calls this form.
	 */
	public static void registPusAlarmByForce(Context inContext){
		DebugLog.e("**- registPusAlarmByForce > 강제 실행 알람 호출...");
		unregistPushAlarmByDelay(inContext);
		unregistPushAlarm(inContext);
		unRegistPusAlarmByForce(inContext);

		WakeLockUtil.AwakeCPU(inContext, 1);

		Intent intent = new Intent(PUSH_ACTION_FORCE);
		intent.setPackage(inContext.getPackageName());
		intent.putExtra(ALARM_PARAM_ISCPUWAKE, true);	//PendingIntent CPU 깨우기 여부
		senderAlarmForce = PendingIntent.getBroadcast(inContext,
				0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerTime = System.currentTimeMillis() + 3000;
		AlarmManager am = (AlarmManager)(inContext.getSystemService(Context.ALARM_SERVICE));
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, senderAlarmForce);
	}
	/**
	 * These setters feed the static state that onReceive reads.
	 */
	public static void setSocketLocalPort(int port){
		socketConnectPort = port;
	}
	public static void setSocketObject(Socket socket){
		tempSocket = socket;
	}
	/**
	 * Non-positive values are ignored, which leaves the penalty reset window unchanged.
	 */
	public static void setNowTime(long nowtime){
		if(nowtime > 0){
			preTime = nowtime;
		}
	}
}
