/*
 * Runs a single delayed callback through a wake-up alarm. registServicePostDelayed stores the
 * listener in a static map under its toString() key, puts that key into the broadcast Intent and
 * sets the alarm. onReceive uses the key to find the listener, removes it and calls onRun. If no
 * listener is found, it starts PushAgentService instead. unRegistServicePostDelayed cancels the
 * alarm using the saved application context.
 */
package com.cynetix.nhis.pushagent.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cynetix.nhis.pushagent.util.DebugLog;
import com.cynetix.nhis.pushagent.util.WakeLockUtil;

import java.util.HashMap;

public class PushAgentServiceAlarmManager extends BroadcastReceiver{
	public static final String SERVICE_POST_DELAYED = "com.cynetix.nhis.pushagent.service.postdelayed";
	private static final String KEY_LISTENER = "key_listener";
	
	private static HashMap<String, PushAgentServiceAlarmManagerListener> mMap 
		= new HashMap<String, PushAgentServiceAlarmManagerListener>();
	private static Context sContext;
	
	/**
	 * Clears the map before adding, so at most one listener is held. inTerm is in milliseconds and
	 * is added to the wall-clock time: an inTerm of 60000 makes the alarm fire about one minute
	 * after the call. Any exception is logged and not rethrown.
	 */
	public static void registServicePostDelayed(Context inContext, long inTerm, PushAgentServiceAlarmManagerListener listener) {
		try{
			DebugLog.d(PushAgentServiceAlarmManager.class.getSimpleName()+" : registServicePostDelayed");
			WakeLockUtil.AwakeCPU(inContext, 1);
			String key = listener.toString();
			Intent intent = new Intent(SERVICE_POST_DELAYED);
			intent.setPackage(inContext.getPackageName());
			intent.putExtra(KEY_LISTENER, key);
			// Every call yields the same PendingIntent (same action, request code 0). A new call
			// replaces the pending alarm and its key, so only the latest listener is kept.
			PendingIntent senderAlarmNetwork = PendingIntent.getBroadcast(inContext,
					0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
			mMap.clear();
			mMap.put(key, listener);
			// The application context is kept so that unRegistServicePostDelayed can rebuild the
			// matching PendingIntent without a caller context.
			sContext = inContext.getApplicationContext();
			long tiggerTime = System.currentTimeMillis() + inTerm;
			AlarmManager am = (AlarmManager)(inContext.getSystemService(Context.ALARM_SERVICE));
			am.set(AlarmManager.RTC_WAKEUP, tiggerTime, senderAlarmNetwork);
		} catch(Exception e){
			DebugLog.e("**- "+ PushAgentServiceAlarmManager.class.getSimpleName() + " : registServicePostDelayed > Exception!!"+e);
		}
	}
	
	/**
	 * Cancels the pending alarm and empties the map.
	 */
	public static void unRegistServicePostDelayed() {
		DebugLog.e("**- "+ PushAgentServiceAlarmManager.class.getSimpleName() + " : unRegistServicePostDelayed");
		// Before any registration sContext is null, so no alarm is cancelled and only the map is
		// cleared.
		Context context = sContext;
		if(context != null) {
			AlarmManager am = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
			Intent intent = new Intent(SERVICE_POST_DELAYED);
			intent.setPackage(context.getPackageName());
			// The Intent has the same action, package and request code as the one registered, so
			// it matches the pending alarm. Extras are not used for matching.
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		mMap.clear();
	}
	
	@Override
	public void onReceive(Context inContext, Intent inIntent) {
		try {
			DebugLog.deco();
			DebugLog.d(PushAgentServiceAlarmManager.class.getSimpleName()+" > onReceive");
			WakeLockUtil.AwakeCPU(inContext, 5);
			String action = inIntent.getAction();
			if(action.equals(SERVICE_POST_DELAYED)) {
				String key = inIntent.getStringExtra(KEY_LISTENER);
				PushAgentServiceAlarmManagerListener listener = mMap.get(key);
				if(listener != null) {
					// Removed before onRun, so the entry is gone even if onRun throws; the
					// exception is logged.
					mMap.remove(key);
					listener.onRun();
				} else {
					DebugLog.d(PushAgentServiceAlarmManager.class.getSimpleName()+" > onReceive : NotFound!!");
					Intent sendIntent = new Intent();
					sendIntent.setComponent(new ComponentName(inContext.getPackageName(), PushAgentService.class.getName()));
					sendIntent.putExtra("reason", "PushAgentServiceAlarmManager event null로 인한 재접속..");
					inContext.startService(sendIntent);
				}
			}
			DebugLog.deco();
		} catch (Exception e) {
			DebugLog.d(PushAgentServiceAlarmManager.class.getSimpleName()+" > onReceive : Exception "+e);
			DebugLog.deco();
		}
	}
	
	/**
	 * Callback that onReceive invokes once, after its map entry has been removed.
	 */
	public interface PushAgentServiceAlarmManagerListener {
		public void onRun();
	}
}
