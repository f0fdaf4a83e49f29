/*
 * Keeps one boolean in a private SharedPreferences file; start and resolve both go straight to
 * setEnabled, so all three calls write the same key with the same effect.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps the keypad's cache flag; its decoders get "" from every caller and return it unchanged.
public class LogTagResolver {
    private final SharedPreferences prefs;

    public LogTagResolver(Context context) {
        this.prefs = context.getSharedPreferences(decodeString(""), Context.MODE_PRIVATE);
    }

    public void setEnabled(boolean enabled) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this call returns without waiting for the write.
        prefs.edit().putBoolean(getCommitCodeString(""), enabled).apply();
    }

    public void start(boolean enabled) {
        setEnabled(enabled);
    }

    public void resolve(boolean enabled) {
        setEnabled(enabled);
    }

    public static String decodeString(String str) {
        return str;
    }

    public static String getCommitCodeString(String str) {
        return str;
    }
}
