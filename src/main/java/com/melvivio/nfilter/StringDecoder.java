package com.melvivio.nfilter;

// Decoder of the SDK's hidden strings; every caller passes "", which this returns unchanged.
public class StringDecoder {
    public static String decode(String str) {
        return str;
    }
}
