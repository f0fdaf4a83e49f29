package net.melvivio.droidx3.common;

import android.util.Log;

/**
 * Library log; debug and warning lines are written only while the log view option is on.
 */
public class DXLog {
    public static void LOGD(String tag, String msg) {
        if (GlobalValues.getDXLogView())
            Log.d(tag, String.valueOf(msg));
    }

    public static void LOGW(String tag, String msg) {
        if (GlobalValues.getDXLogView())
            Log.w(tag, String.valueOf(msg));
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
