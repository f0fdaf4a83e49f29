package com.melvivio.nfilter;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps the keypad's login-mode flag; its decoders get "" from every caller and return it unchanged.
public class KeypadLoader {
    private final SharedPreferences prefs;

    public KeypadLoader(Context context) {
        this.prefs = context.getSharedPreferences(decode(""), Context.MODE_PRIVATE);
    }

    public void load(boolean enabled) {
        prefs.edit().putBoolean(decodeText(""), enabled).apply();
    }

    public static String decode(String str) {
        return str;
    }

    public static String decodeText(String str) {
        return str;
    }

    public static String decodeTag(String str) {
        return str;
    }
}
