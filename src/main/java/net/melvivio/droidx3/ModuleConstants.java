package net.melvivio.droidx3;

/**
 * Version numbers of the DroidX library module, shown by the version getters and the info screen.
 */
public class ModuleConstants {
    public static final String DroidXReleaseVersion = "3.0.0";
    public static final String DroidXBuildVersion = "1";
}
