package net.melvivio.droidx3.engine;

/**
 * String holder of the engine. Every caller passes an empty literal, which comes back as it is.
 */
public class RootingResult {
    public static String IIiIiiiIII(Object str) {
        return (String) str;
    }
}
