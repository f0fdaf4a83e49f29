/*
 * Callbacks the app implements to receive the service's outcomes. Most are int result codes.
 * Others carry engine and pattern version arrays, a malware result with an installed-app count and
 * map, a String for measureUpdateEngine, and a depth and path for progress.
 */
package net.melvivio.droidx3.manager;

import java.util.Map;

/**
 * Results of the DroidX service, reported to the app.
 */
public interface DroidXCallbackListenerV2 {
    void callbackInit(int result);

    void callbackUpdate(int result);

    void callbackRoot(int result);

    void callbackMalware(int result);

    void callbackRealTimeMalware(int result);

    void callbackDetailMalware(int result);

    void callbackMalwareResult(int result, int installedApps, Map map);

    void callbackEngineVersion(String[] versionEngine, String[] versionPattern);

    void measureUpdateEngine(String result);

    void updateProgress(int depth, String path);
}
