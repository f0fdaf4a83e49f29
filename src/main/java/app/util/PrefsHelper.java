/*
 * Wraps one SharedPreferences file in a process-wide singleton. Its typed getters fall back to
 * false, 0, 0L or "" for missing keys, and its setters write through apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static PrefsHelper sInstance;
    private SharedPreferences prefs;

    private PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsHelper getInstance(Context context, String file) {
        // Only the first call's file name is used. Later calls with another name still return the
        // helper for the first file.
        if (sInstance == null) {
            sInstance = new PrefsHelper(context.getSharedPreferences(file,
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS));
        }

        return sInstance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        // apply makes the change visible in memory at once and writes it to disk in the
        // background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
