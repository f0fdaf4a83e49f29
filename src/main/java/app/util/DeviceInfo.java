/*
 * Static helpers that read device and app state from Android system services: connectivity and
 * network type, Wi-Fi control, a carrier letter, the phone number and package version data.
 * AppConfig flags change several results: emulator mode relaxes or blocks network checks, and demo
 * mode fixes the carrier and phone number. Reading the phone number also consults a stored
 * master-user number through PrefsHelper. Package lookups that fail print the exception and yield
 * empty strings.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.config.AppConfig;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

public class DeviceInfo {

    /**
     * Returns true only when Wi-Fi was on, the device is not flagged as an emulator and the
     * platform is below Android 10 (Q). In that case it switches Wi-Fi off and marks the
     * application as verified; otherwise nothing changes and false is returned.
     */
    public static boolean disableWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled() && !AppConfig.isEmulator){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                return false;
            }

            wifiManager.setWifiEnabled(false);
            ((LtcApplication)context.getApplicationContext()).setVerified(true);
            return true;
        }
        else {
            return false;
        }
    }
    public static String getVersionNameNoDots(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Strips every dot, so a version name "1.2.3" becomes "123".
            versionName = versionName.replace(".", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            int appVercode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // The integer code becomes its decimal text, e.g. 15 gives "15". An empty string is
            // returned if the package lookup fails.
            versionCode = "" + appVercode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Maps the carrier to a one-letter code. The SIM operator code is matched first and the
     * network operator name second, so a known code wins over the name.
     */
    public static String getCarrier(Context context) {
        AppLogger.logDebug("DeviceInfo", "--------------- getCarrier() ---------------");
        String binderName = "";

        String banCode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        String banName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();

        AppLogger.logDebug("DeviceInfo", "----- banCode : " + banCode);
        AppLogger.logDebug("DeviceInfo", "----- banDerName : " + banName);

        if ("45002".equals(banCode)) {
            binderName = "K";
        }
        else if ("45003".equals(banCode)) {
            binderName = "S";
        }
        else if ("45004".equals(banCode)) {
            binderName = "K";
        }
        else if ("45005".equals(banCode)) {
            binderName = "S";
        }
        else if ("45006".equals(banCode)) {
            binderName = "L";
        }
        else if ("45008".equals(banCode)) {
            binderName = "K";
        }
        else if ("45011".equals(banCode)) {
            binderName = "S";
        }
        else if ("45012".equals(banCode)) {
            binderName = "S";
        }
        else if ("olleh".equals(banName)) {
            binderName = "K";
        }
        else if ("SKTelecom".equals(banName)) {
            binderName = "S";
        }
        else if ("LG U+".equals(banName)) {
            binderName = "L";
        }
        else {
            // No match yields an empty string, except in demo mode, which falls back to "K".
            if(AppConfig.isDemoMode){
                binderName = "K";
            }
            else{
                return "";
            }
        }

        // Demo mode also overrides any matched letter, so every demo-mode call returns "K".
        if(AppConfig.isDemoMode){
            binderName = "K";
        }

        AppLogger.logDebug("DeviceInfo", "----- banDerName : " + binderName);

        return binderName;
    }

    public static String getMaskedPhoneNumber(Context context) {
        String phoneNumber = getPhoneNumber(context);

        if (LtcUtils.isNotEmpty(phoneNumber)) {
            // Keeps the first three characters and everything from index 7 on, so "01012345678"
            // becomes "010****5678". The number needs at least seven characters, or substring
            // throws.
            phoneNumber = phoneNumber.substring(0, 3) +
                    "****" + phoneNumber.substring(7, phoneNumber.length());
        } else {
            // An empty number is replaced by a localized placeholder string instead of being
            // masked.
            phoneNumber = context.getString(R.string.no_phone_number);
        }
        return phoneNumber;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * PhoneNumber
     *
     * @param context Context
     * @return String
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = telephony.getLine1Number();

        if (phoneNumber != null) {
            // Every "+82" is replaced by "0", so "+821012345678" becomes "01012345678".
            phoneNumber = phoneNumber.replace("+82", "0");
        } else {
            phoneNumber = "";
        }

        // The overrides run in order. A stored master-user number wins even over the demo number
        // when the feature is on and the stored value is non-empty.
        if(AppConfig.isDemoMode){
            phoneNumber = "01000000000";
        }

        if(AppConfig.featureMasterUser && !PrefsHelper.getInstance(context, "ltc_spref").getString("master_user_phone_number").equals("")){
            phoneNumber = PrefsHelper.getInstance(context, "ltc_spref").getString("master_user_phone_number");
        }

        return phoneNumber;
    }

    /**
     * Mobile network
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = false;

        if (activeNetwork != null) {
            // connected to the mobile provider's data plan
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (activeNetwork.isConnected()) {
                    isConnected = true;
                }
            }

            // On an emulator the network type is ignored, and any connected active network counts
            // as mobile.
            if (AppConfig.isEmulator) {
                isConnected = activeNetwork.isConnected();
            }
        }

        return isConnected;
    }

    /**
     * Check Network Status
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Reports any connected active network, whatever its type.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * getDeviceModel
     * @return device model name
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Checks only that the active network is of the Wi-Fi type, not that it is connected. On
        // an emulator it always reports false.
        return activeNetworkInfo != null &&
                activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                !AppConfig.isEmulator;
    }
}
