/*
 * Writes each map entry as a string into a private SharedPreferences file named at construction;
 * keys already stored are overwritten and keys absent from the map are left unchanged.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

// Keeps the collected device facts in the named preferences file.
public class DeviceInfoStore {
    private final SharedPreferences prefs;

    public DeviceInfoStore(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void save(Map<String, String> info) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply() updates memory at once and writes to disk in the background, so save does not
        // block the caller.
        editor.apply();
    }
}
