/*
 * Process-wide static state for the library: flags and limits kept by plain setters and read
 * elsewhere, version strings, and four maps of findings numbered 1 to 4. DXLog reads the log view
 * flag, for example. The store maps are created once and never replaced, so every caller reads and
 * changes the same instances. NotificationActionIntentService and DialogUnInstall both remove
 * entries from them.
 */
package net.melvivio.droidx3.common;

import java.util.HashMap;

import net.melvivio.droidx3.engine.ScanResult;

/**
 * Library-wide options and state: the options set through DroidXLibraryManager, the versions
 * reported by the engine, and the four malware stores (1 app scan / 2 file scan, 3 and 4 the
 * findings waiting for the remove dialogs).
 */
public class GlobalValues {
    private static boolean useStorage = true;
    private static boolean bDefaultRemoveDialogMode = false;
    private static boolean introView = false;
    private static boolean dxLogView = false;
    private static boolean packageInstallReceiverOption = false;
    private static boolean sdCardMountReceiverOption = false;
    /**
     * In milliseconds: 30 * 1000 gives a default of 30000.
     */
    private static int updateMaxTime = 30 * 1000;
    private static int updateResult = 0;
    private static int fastscanMode = 0;
    private static String engineVersion = "";
    private static String installedPatternVersion = "";
    private static String embeddedPatternVersion = "";

    /**
     * Java cannot create an array of a generic type, so the array is created raw and the unchecked
     * warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static final HashMap<String, ScanResult>[] malwareStores = new HashMap[]{
            new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>()};

    /**
     * @param type store 1..4
     */
    public static HashMap<String, ScanResult> getMalwareStore(int type) {
        // The type is 1-based: 1 maps to index 0 and 4 to index 3. A 0 or a 5 throws
        // ArrayIndexOutOfBoundsException.
        return malwareStores[type - 1];
    }

    /**
     * Keeps the finding under its file path, or under its package name when it has no path.
     */
    public static void setMalwareStore(ScanResult result, int type) {
        // Example: path "/sdcard/a.apk" is used over package "a.b", and with a null path the key
        // is "a.b". A later finding with the same key replaces the earlier one. When both are null
        // the key is null, which HashMap accepts as one slot.
        String key = result.getTargetPath() != null ? result.getTargetPath() : result.getPackageName();
        getMalwareStore(type).put(key, result);
    }

    public static String getEngineVersion() { return engineVersion; }

    public static void setEngineVersion(String version) { engineVersion = version; }

    public static String getInstalledPatternVersion() { return installedPatternVersion; }

    public static void setInstalledPatternVersion(String version) { installedPatternVersion = version; }

    public static String getEmbeddedPatternVersion() { return embeddedPatternVersion; }

    public static void setEmbeddedPatternVersion(String version) { embeddedPatternVersion = version; }

    public static int getFastscanMode() { return fastscanMode; }

    public static void setFastscanMode(int mode) { fastscanMode = mode; }

    /**
     * @return the last update result; 4 means the licence has expired
     */
    public static int getUpdateResult() { return updateResult; }

    public static void setUpdateResult(int result) { updateResult = result; }

    public static int getUpdateMaxTime() { return updateMaxTime; }

    public static void setUpdateMaxTime(int millis) { updateMaxTime = millis; }

    public static boolean getUseStorage() { return useStorage; }

    public static void setUseStorage(boolean set) { useStorage = set; }

    public static boolean isbDefaultRemoveDialogMode() { return bDefaultRemoveDialogMode; }

    public static void setbDefaultRemoveDialogMode(boolean set) { bDefaultRemoveDialogMode = set; }

    public static boolean getIntroView() { return introView; }

    public static void setIntroView(boolean set) { introView = set; }

    public static boolean getDXLogView() { return dxLogView; }

    public static void setDXLogView(boolean set) { dxLogView = set; }

    public static boolean getPackageInstallReceiverOption() { return packageInstallReceiverOption; }

    public static void setPackageInstallReceiverOption(boolean set) { packageInstallReceiverOption = set; }

    public static boolean getSDCardMountReceiverOption() { return sdCardMountReceiverOption; }

    public static void setSDCardMountReceiverOption(boolean set) { sdCardMountReceiverOption = set; }
}
