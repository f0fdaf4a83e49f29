package app.config;

/**
 * Switch for crash reporting. LtcApplication turns it off at start; nothing reads it since the
 * crash handler reports to Crashlytics directly.
 */
public class CrashReportConfig {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        CrashReportConfig.enabled = enabled;
    }
}
