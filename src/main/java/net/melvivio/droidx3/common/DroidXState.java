package net.melvivio.droidx3.common;

/**
 * String holder of the library. Every caller passes an empty literal, which comes back as it is.
 */
public class DroidXState {
    public static String decryptString(Object str) {
        return (String) str;
    }

    public static String IIiIiiiIII(Object str) {
        return (String) str;
    }
}
