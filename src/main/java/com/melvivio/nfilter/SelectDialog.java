package com.melvivio.nfilter;

// Decoder of the SDK's hidden strings; every caller passes "", which this returns unchanged.
public class SelectDialog {
    public static String xorDecode(String str) {
        return str;
    }
}
