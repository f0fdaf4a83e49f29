/*
 * Wraps one private SharedPreferences file of policy values. isStorageWritable opens that file
 * lazily, and most methods call it first for that reason even when they ignore its result. The
 * constructor stores the context and starts a PolicyLoadTask given this instance. setPolicySP
 * writes typed values chosen by a key name. resetPolicy writes defaults only when a stored marker
 * string matches. The getPolicyExpired overloads combine a callback-supplied flag with stored or
 * global state.
 */
package net.melvivio.droidx3.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import net.melvivio.droidx3.common.DroidXState;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

import r8.PolicyLoadTask;

public class PolicySP {

    private static final String policyExpiredPackageMachedKey = DroidXState.decryptString("");
    private static final String policySPKey = ScanResult.decryptString("");
    private static final String engineInstalledCompleteKey = DroidXState.decryptString("");
    private static final String engineDBUpdateLatestVersionKey = ScanResult.decryptString("");
    private static final String engineDBUpdateSuccessVersionKey = DroidXState.decryptString("");
    private static final String enginePolicyUpdateEnableKey = ScanResult.decryptString("");

    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor sharedPreferencesEdit = null;

    /**
     * Holds the last value returned by the service callback. It stays false while no callback is
     * registered, which makes both getPolicyExpired overloads return true.
     */
    private boolean policyExpired = false;

    public PolicySP(Context context) {
        this.context = context;

       new PolicyLoadTask(this).execute();
    }


    /**
     * Assumes sharedPreferences is already open; its only shown caller calls isStorageWritable
     * first.
     */
    private String getStoredString() {
        return sharedPreferences.getString(ScanResult.decryptString(""), DroidXState.decryptString(""));
    }

    public boolean getPolicyEngineUpdate() {
        isStorageWritable();
        boolean update = sharedPreferences.getBoolean(DroidXState.decryptString(""), false);

        return update;
    }

    public boolean getPolicyExpired() {
        if(ServiceCallbackController.getServiceCallback() != null) {
            // The current value is passed in and the result replaces it, so the field carries over
            // between calls.
            policyExpired = ServiceCallbackController.getServiceCallback().onPolicySPGetPolicyExpiredPackageMachedValue(context, policyExpired);
        }
        // True when the global update result is 4 or the flag is false; for example, flag true
        // with result 0 gives false.
        return (GlobalValues.getUpdateResult() == 4 || policyExpired == false);
    }

    public void setPolicySP(String key, String subKey, String value) {
        isStorageWritable();
        if (sharedPreferencesEdit != null) {
            sharedPreferencesEdit = null;
        }
        sharedPreferencesEdit = sharedPreferences.edit();
        // key names the value type; matched by hash first, then by equality
        int type = -1;
        // Checks the hash first, then equals, to rule out collisions. A key matching no case
        // leaves type at -1, so nothing is written, though apply still runs.
        switch (key.hashCode()) {
            case -891985903:
                if (key.equals(ScanResult.decryptString(""))) {
                    type = 0;
                }
                break;
            case 104431:
                if (key.equals(DroidXState.decryptString(""))) {
                    type = 1;
                }
                break;
            case 64711720:
                if (key.equals(ScanResult.decryptString(""))) {
                    type = 2;
                }
                break;
            case 166757441:
                if (key.equals(DroidXState.decryptString(""))) {
                    type = 3;
                }
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                sharedPreferencesEdit.putString(subKey, value);
                break;
            case 1:
                // Throws NumberFormatException when value is not a decimal int, before apply is
                // reached.
                sharedPreferencesEdit.putInt(subKey, Integer.parseInt(value));
                break;
            case 2:
                // parseBoolean yields true only for "true" in any case; anything else, null
                // included, stores false.
                sharedPreferencesEdit.putBoolean(subKey, Boolean.parseBoolean(value));
                break;
            case 3:
                // Stores under a prefixed subKey, built with the same expression that
                // getPolicyExpired(String) uses to read its package entry.
                sharedPreferencesEdit.putBoolean(ScanResult.decryptString("") + subKey, Boolean.parseBoolean(value));
                break;
            default:
                break;
        }
        // apply writes asynchronously, unlike the commit in applyDefaultPolicy, which finishes
        // writing before it returns.
        sharedPreferencesEdit.apply();

    }

    private void applyDefaultPolicy() {
        if (isStorageWritable()){
            // Defaults are written only when storage is writable and the stored string equals the
            // marker; otherwise nothing changes.
            if ( DroidXState.decryptString("").equals(getStoredString()) ) {
                sharedPreferencesEdit = sharedPreferences.edit();

                sharedPreferencesEdit.putInt(ScanResult.decryptString(""), 0);
                sharedPreferencesEdit.putString(DroidXState.decryptString(""), ScanResult.decryptString(""));
                sharedPreferencesEdit.putBoolean(DroidXState.decryptString(""), true);

                sharedPreferencesEdit.commit();
            }
        }
    }

    public boolean getPolicyExpired(String packageName) {
        if(ServiceCallbackController.getServiceCallback() != null) {
            policyExpired = ServiceCallbackController.getServiceCallback().onPolicySPGetPolicyExpiredPackageMachedValue(context, policyExpired);
        }
        isStorageWritable();
        boolean isMatchedPackage = sharedPreferences.getBoolean(ScanResult.decryptString("") + packageName, false);

        return isMatchedPackage || policyExpired == false;
    }


    private synchronized boolean isStorageWritable() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(ScanResult.decryptString(""), Context.MODE_PRIVATE);
        }
        try {
            File file;
            file = new File(context.getFilesDir(), DroidXState.decryptString(""));
            // The result reflects a files-directory entry, not the preferences file; any exception
            // yields false.
            return file.canWrite();
        } catch (Throwable ex) {

        }
        return false;
    }

    public static void resetPolicy(PolicySP policySP) {
        policySP.applyDefaultPolicy();
    }

    private Context context;
}
