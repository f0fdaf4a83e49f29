/*
 * Wakes the screen for a few seconds, then passes the launching intent's data URI and flags on to
 * PushAgentService and closes itself. onCreate reads two boolean extras and either calls
 * onActivityFinish at once or defers it through a handler message. onActivityFinish builds the
 * explicit service intent, starts the service and finishes.
 */
package com.cynetix.nhis.pushagent.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.cynetix.nhis.pushagent.service.PushAgentService;
import com.cynetix.nhis.pushagent.util.DebugLog;

public class WakeUpActivity extends Activity {
	private boolean isWakeUp = false;			// WakeUp 체크
	private boolean isCheckPermission = false;	// Permission Check 후 서비스 구동 여부
	
	@SuppressLint("HandlerLeak")
	private Handler mBackKeyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				DebugLog.d("Permission Check timeout!");
				onActivityFinish();
			}
		}
	};
	
	private void onActivityFinish() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getPackageName(), PushAgentService.class.getName()));
		// The URI is copied only when the launching intent has one, so the service sees the same
		// data.
		if(getIntent().getDataString() != null)
			intent.setData(Uri.parse(getIntent().getDataString()));
		
		if(isWakeUp) {
			intent.putExtra("reason", "Wake up으로 인한 Service 재시작");
			intent.putExtra("isWakeup", true);
		}
		
		// Set after the wake-up reason, so when both flags are true this text replaces it while
		// isWakeup stays true.
		if(isCheckPermission) 
			intent.putExtra("reason", "Permission Check후 Service 시작");
		
		startService(intent);
		finish();
	}
	
	/**
	 * 3sec wake up 설정
	 * @param context
	 */
	private static void screenOnWakeup(final Context context) {
		try {
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// The wake lock is released automatically after 3000 ms, and any failure is ignored so
			// the service still starts.
			PowerManager.WakeLock wakeLock = pm.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
					PowerManager.ON_AFTER_RELEASE, "agent_Wakeup");
			wakeLock.acquire(3000);
		} catch (Exception e) {
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenOnWakeup(WakeUpActivity.this);
		isCheckPermission = getIntent().getBooleanExtra("checkPermission", false);
		isWakeUp = getIntent().getBooleanExtra("checkWakeUp", false);
		// A wake-up request restarts the service at once. A permission-only request posts message 0
		// and closes when the handler gets it, and a request with neither flag just closes.
		if(isWakeUp) onActivityFinish();
		else if(isCheckPermission) mBackKeyHandler.sendEmptyMessage(0);
		if(!isWakeUp && !isCheckPermission) {
			finish();
		}
	}
}
