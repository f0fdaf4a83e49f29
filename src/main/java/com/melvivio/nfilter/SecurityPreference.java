package com.melvivio.nfilter;

import android.content.Context;
import android.content.SharedPreferences;

// Flag telling whether device information is collected when the character keypad opens.
public class SecurityPreference {
    private final SharedPreferences prefs;

    public SecurityPreference(Context context) {
        this.prefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs.getBoolean(StringDecoder.decode(""), true);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(StringDecoder.decode(""), enabled).apply();
    }
}
