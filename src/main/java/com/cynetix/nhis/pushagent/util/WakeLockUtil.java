/*
 * Keeps the CPU awake briefly by acquiring a partial wake lock with a timeout, so the lock
 * releases itself.
 */
package com.cynetix.nhis.pushagent.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtil {
	  private static final String WAKE_LOCK = "agent_wakelock";
	  private static final int MAX_CPU_TIME = 5;
	  private static PowerManager.WakeLock wakeLock;
	  
	  public static void AwakeCPU(Context context, long timeoutTick) {		
		try {
			// Each call replaces the static reference with a new lock, and failures are swallowed.
			wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK);
	
			// The timeout is in seconds and capped at 5: 30 becomes 5, which is acquired as 5000
			// ms.
			if (timeoutTick  > MAX_CPU_TIME) {
					timeoutTick = MAX_CPU_TIME;
			} 
		
			wakeLock.acquire(timeoutTick * 1000);

		} catch (Exception e) {
			
		}
	}
}
