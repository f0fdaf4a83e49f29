/*
 * Wraps android.util.Log so every message goes out under one shared tag, prefixed with the
 * caller's tag in brackets and the calling line number. Debug, info, verbose and warning output
 * depend on AppConfig.isLogEnabled. logError writes in both branches, so errors are logged either
 * way.
 */
package app.util;

import android.util.Log;

import app.config.AppConfig;

public class AppLogger {
    private static final String TAG = "[Long Term Care]";

    public static void logDebug(String tag, String message) {
        if (AppConfig.isLogEnabled) {
            Log.d(TAG, String.format("[%1$s] %2$s", tag, withLineNumber(message)));
        }
    }

    public static void logError(String tag, String message) {
        if (AppConfig.isLogEnabled) {
            Log.e(TAG, String.format("[%1$s] %2$s", tag, withLineNumber(message)));
        } else {
            Log.e(TAG, String.format("[%1$s] %2$s", tag, withLineNumber(message)));
        }
    }

    private static String withLineNumber(String message) {
        StackTraceElement[] arr = Thread.currentThread().getStackTrace();
        // The frame is picked by a fixed stack depth. It points at the right caller only while
        // withLineNumber is called directly from one of the public log methods here; adding a
        // wrapper layer shifts which line appears.
        StackTraceElement el = arr[4];

        return "(L:" + el.getLineNumber() + ") " + message;
    }

    public static void logInfo(String tag, String message) {
        if (AppConfig.isLogEnabled) {
            Log.i(TAG, String.format("[%1$s] %2$s", tag, withLineNumber(message)));
        }
    }

    public static void logVerbose(String tag, String message) {
        if (AppConfig.isLogEnabled) {
            Log.v(TAG, String.format("[%1$s] %2$s", tag, withLineNumber(message)));
        }
    }

    public static void logWarning(String tag, String message) {
        if (AppConfig.isLogEnabled) {
            Log.w(TAG, String.format("[%1$s] %2$s", tag, withLineNumber(message)));
        }
    }

}
