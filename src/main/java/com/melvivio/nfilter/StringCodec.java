package com.melvivio.nfilter;

// Decoder of the SDK's hidden strings; every caller passes "", which this returns unchanged.
public class StringCodec {
    public static String decodeString(String str) {
        return str;
    }
}
