package com.melvivio.nfilter;

import android.content.Context;
import android.content.SharedPreferences;

// Flag telling whether the server notice is checked when a keypad screen opens;
// its decoders get "" from every caller and return it unchanged.
public class IntegrityChecker {
    private final SharedPreferences prefs;

    public IntegrityChecker(Context context) {
        this.prefs = context.getSharedPreferences(decodeString(""), Context.MODE_PRIVATE);
    }

    public boolean verify() {
        return prefs.getBoolean(xorDecode(""), true);
    }

    public void setVerified(boolean verified) {
        prefs.edit().putBoolean(xorDecode(""), verified).apply();
    }

    public static String decodeString(String str) {
        return str;
    }

    public static String xorDecode(String str) {
        return str;
    }
}
