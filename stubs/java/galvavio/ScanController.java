package galvavio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.common.Policy;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

/**
 * Stand-in for the DroidX scan engine (the real engine is a closed native SDK). It checks what it
 * finds on the device: su binaries and a test-keys build for rooting, installed packages against a
 * small package pattern list, and files against the EICAR test signature.
 */
public class ScanController {
    public static final String ENGINE_VERSION = "stand-in-1";
    public static final String PATTERN_VERSION = "stand-in-patterns-1";
    /** result code of init when the licence has expired */
    public static final int INIT_LICENSE_EXPIRED = 4;
    /** rooting bits */
    public static final int ROOT_SU_BINARY = 1, ROOT_TEST_KEYS = 2;
    /** ScanResult codes: below 2 is a detection */
    public static final int DETECTED = 0, CLEAN = 2;
    public static final int TYPE_APP = 1, TYPE_FILE = 2, TYPE_ERROR = -1;

    static final List<String> PACKAGE_PATTERNS = Arrays.asList(
            "com.androidantivirus.testvirus", "com.example.malware.sample");
    static final String EICAR_SIGNATURE = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    private final Context context;
    private final ServiceController service;
    private boolean scanning;

    public ScanController(Context context, ServiceController service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Starts the engine; the init result goes back through the service's initCallback: 0, or
     * INIT_LICENSE_EXPIRED when the policy says the licence has expired.
     */
    public void start() {
        GlobalValues.setEngineVersion(ENGINE_VERSION);
        GlobalValues.setEmbeddedPatternVersion(PATTERN_VERSION);
        if (GlobalValues.getInstalledPatternVersion() == null || GlobalValues.getInstalledPatternVersion().isEmpty())
            GlobalValues.setInstalledPatternVersion(PATTERN_VERSION);
        DroidXLibraryService svc = (DroidXLibraryService) service;
        Policy policy = DroidXLibraryService.getPolicy(svc);
        boolean expired = policy == null || policy.isExpired();
        svc.initCallback.onResult(expired ? INIT_LICENSE_EXPIRED : 0);
    }

    public void release() {
        scanning = false;
    }

    public static void completeScan(ScanController controller) {
        if (controller != null)
            controller.scanning = false;
    }

    public int checkRooting() {
        int code = 0;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                code |= ROOT_SU_BINARY;
                break;
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            code |= ROOT_TEST_KEYS;
        return code;
    }

    /**
     * Scans the installed apps (only the non-system ones in fast scan mode).
     *
     * @param found receives the detections
     * @return the number of apps scanned
     */
    public int scanApps(List<ScanResult> found) {
        scanning = true;
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        int scanned = 0;
        for (ApplicationInfo app : apps) {
            if (GlobalValues.getFastscanMode() == 1 && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            scanned++;
            ScanResult result = scanPackage(app.packageName);
            if (result.getResultCode() < CLEAN)
                found.add(result);
        }
        return scanned;
    }

    public ScanResult scanPackage(String packageName) {
        String path = null;
        try {
            path = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return new ScanResult(TYPE_ERROR, CLEAN, packageName, null);
        }
        return new ScanResult(TYPE_APP, PACKAGE_PATTERNS.contains(packageName) ? DETECTED : CLEAN, packageName, path);
    }

    /**
     * Scans a file, or every file below a folder.
     *
     * @param found receives the detections
     * @return the number of files scanned
     */
    public int scanFiles(File root, List<ScanResult> found) {
        scanning = true;
        if (root.isDirectory()) {
            int scanned = 0;
            File[] children = root.listFiles();
            for (File child : children != null ? children : new File[0])
                scanned += scanFiles(child, found);
            return scanned;
        }
        ScanResult result = scanFile(root.getPath());
        if (result.getResultCode() < CLEAN)
            found.add(result);
        return 1;
    }

    public ScanResult scanFile(String path) {
        byte[] head = new byte[EICAR_SIGNATURE.length()];
        try (FileInputStream in = new FileInputStream(path)) {
            int n = in.read(head);
            boolean eicar = n == head.length && new String(head, "US-ASCII").equals(EICAR_SIGNATURE);
            return new ScanResult(TYPE_FILE, eicar ? DETECTED : CLEAN, null, path);
        } catch (IOException e) {
            return new ScanResult(TYPE_ERROR, CLEAN, null, path);
        }
    }
}
