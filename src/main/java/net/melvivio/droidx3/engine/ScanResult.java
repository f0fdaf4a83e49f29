package net.melvivio.droidx3.engine;

import java.io.Serializable;

/**
 * One scan finding: the package and/or file, the detection type (negative = scan error) and the
 * result code (below 2 = malware detected).
 */
public class ScanResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int type;
    private final int resultCode;
    private final String packageName;
    private final String targetPath;

    public ScanResult(int type, int resultCode, String packageName, String targetPath) {
        this.type = type;
        this.resultCode = resultCode;
        this.packageName = packageName;
        this.targetPath = targetPath;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /**
     * String holder: every caller passes an empty literal, which comes back as it is.
     */
    public static String decryptString(Object str) {
        return (String) str;
    }
}
