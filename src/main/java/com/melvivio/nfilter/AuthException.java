package com.melvivio.nfilter;

// Decoder of the SDK's hidden strings; every caller passes "", which this returns unchanged.
public class AuthException {
    public static String getCommitLogString(String str) {
        return str;
    }
}
