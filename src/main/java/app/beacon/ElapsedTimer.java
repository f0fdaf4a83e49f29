/*
 * Eager process-wide singleton. getElapsedTime returns the SystemClock.elapsedRealtime value
 * stored by the last reset, or 0 before any reset.
 */
package app.beacon;

import android.os.SystemClock;

public class ElapsedTimer {

    private static final ElapsedTimer INSTANCE = new ElapsedTimer();

    public static ElapsedTimer getInstance() {
        return INSTANCE;
    }

    private long startTime = 0;

    private ElapsedTimer(){
    }

    public long getElapsedTime(){
        return startTime;
    }

    public void reset(){
        startTime = SystemClock.elapsedRealtime();
    }
}
