/*
 * Converts between service type numbers 1 to 3, their text codes "001" to "003", and string
 * resource IDs for their labels. Number 4 has a label but no code, so toTypeCode(4) gives "" and
 * cannot round-trip. Unknown inputs give 0 or "".
 */
package app.util;

import android.content.Context;

import kr.or.valsatec.longtermcare.R;

public class ServiceTypeCode {
    public static int getLabelResIdForCode(String code) {
        if ("001".equals(code))
            return R.string.svc_type_care_text;
        else if ("002".equals(code))
            return R.string.svc_type_bath_text;
        else if ("003".equals(code))
            return R.string.svc_type_nurse_text;
        else
            return 0;
    }

    public static int getLabelResId(int typeNumber) {
        switch (typeNumber) {
            case 1:
                return R.string.svc_type_care_text;
            case 2:
                return R.string.svc_type_bath_text;
            case 3:
                return R.string.svc_type_nurse_text;
            case 4:
                return R.string.svc_type_social_worker_text;
            default:
                return 0;
        }
    }

    public static String toTypeCode(int typeNumber) {
        switch (typeNumber) {
            case 1:
                return "001";
            case 2:
                return "002";
            case 3:
                return "003";
            default:
                return "";
        }
    }

    public static int toTypeNumber(String typeCode) {
        if ("001".equals(typeCode))
            return 1;
        else if ("002".equals(typeCode))
            return 2;
        else if ("003".equals(typeCode))
            return 3;
        else
            return 0;
    }

    public static boolean isTestMode(Context context) {
        // Test mode means the stored int test_mode equals exactly 10; a missing key reads as 0, so
        // the mode is off by default.
        return (PrefsHelper.getInstance(context, "ltc_spref").getInt("test_mode") == 10); // test mode
    }
}
