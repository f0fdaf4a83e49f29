package com.melvivio.nfilter;

import android.content.Context;

// Reads the notice dialog's toggle flag; its decoders get "" from every caller and return it unchanged.
public class ExtraKeys {
    private final Context context;

    public ExtraKeys(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return context.getSharedPreferences(decode(""), Context.MODE_PRIVATE).getBoolean(decodeString(""), false);
    }

    public static String decode(String str) {
        return str;
    }

    public static String decodeString(String str) {
        return str;
    }
}
