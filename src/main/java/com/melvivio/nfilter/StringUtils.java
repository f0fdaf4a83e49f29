/*
 * Null-tolerant checks: stringOrEmpty maps null to an empty string, and isNotEmpty is true only
 * for non-empty text.
 */
package com.melvivio.nfilter;

public class StringUtils {
    public static String stringOrEmpty(String value) {
        return value != null && value.length() > 0 ? value : "";
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
