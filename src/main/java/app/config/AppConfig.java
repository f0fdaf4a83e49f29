package app.config;

/**
 * Build-time switches read across the app. The values are those of a live (release) build:
 * logs and debug toasts off, live carrier servers, mobile data required, screen capture blocked.
 * featureMasterUser is switched on at run time (LoginActivity), so none of these is final.
 */
public class AppConfig {
    // build
    public static boolean isLive = true;
    public static boolean isTestBuild = false;
    public static boolean debugMode = false;
    public static boolean devMode = false;
    public static boolean testMode = false;
    public static boolean isDemoMode = false;
    public static boolean isEmulator = false;
    public static boolean useDevServer = false;
    public static boolean useDefaultDomain = false;

    // logs and debug output
    public static boolean isLogEnabled = false;
    public static boolean isTimerLogEnabled = false;
    public static boolean verboseLogging = false;
    public static boolean debugEnabled = false;
    public static boolean showDebugUrl = false;

    // security: popups and screens refuse capture, Wi-Fi off and mobile data only
    public static boolean BUILD_TYPE = true;
    public static boolean secureMode = true;
    public static boolean screenCaptureAllowed = false;
    public static boolean enabled = true;
    public static boolean checkMobileData = true;

    // features
    public static boolean featureCheckNetwork = true;
    public static boolean featureModeSelectIp = false;
    public static boolean featureFakeAppIron = false;
    public static boolean featureMasterUser = false;
    public static boolean testQualification = false;
    public static boolean testTagEnabled = false;
    public static boolean appFirstUseFlag = false;
}
