/*
 * Turns library events into Bundles for the bound ServiceController. Each Bundle carries a numeric
 * action code under Constants.DX_ACTION and, where relevant, a success flag or a file path. Every
 * forwarding method does nothing when no controller was supplied. Package-install Bundles are
 * passed on unchanged to the controller and also to the ActionHandler held by HandlerHolder, if
 * one is set. The version callback fills a TextView, and the two URL callbacks return null.
 */
package galvavio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.melvivio.droidx3.ModuleConstants;
import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.manager.library.DroidXLibraryManager;
import net.melvivio.droidx3.moduleinterface.ServiceCallback;

public class ClientServiceCallback implements ServiceCallback {

    /**
     * Receives every forwarded message; it may be null, in which case each forwarding method skips
     * the send.
     */
    private ServiceController client;

    /**
     * constructor
     * @param c ServiceController
     */
    public ClientServiceCallback(ServiceController c) { client = c; }

    @Override
    public void onActivityNotificationInfoOnCreate(Activity activity, TextView param1, ImageView param2, ImageButton param3) {
        // This method is called when the notification activity is created.
    }

    /**
     * Appends decrypted label pieces, release and build version, the app name and the engine
     * version into one string, and writes it to versionInfo.
     */
    @Override
    public void onActivityNotificationInfoGetInfo(Context context, String appName, String versionInfoLabel,
                                                  TextView versionInfo) {
        // Library Version
        String libVer = DroidXLibraryManager.decryptString("") + ModuleConstants.DroidXReleaseVersion
                + DroidXLibraryManager.decryptString("") + ModuleConstants.DroidXBuildVersion + DroidXLibraryManager.decryptString("");
        // App Name
        libVer += DroidXLibraryManager.decryptString("") + appName;
        // Engine Version
        libVer += DroidXLibraryManager.decryptString("") + GlobalValues.getEngineVersion();
        // Result
        versionInfo.setText(libVer);
    }

    @Override
    public void onDialogUninstallRemoveNextAppFinished(boolean success, String pkgName) {
        if(client != null) {
            Bundle bundle = new Bundle();
            // The receiver tells this app-removal result apart from the file-removal result
            // (action 49) by this code; the success flag shares the DX_MALWARE_REMOVE_TYPE key.
            bundle.putInt(Constants.DX_ACTION, 48);
            bundle.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, success);
            client.sendMessage(bundle);
        }
    }

    @Override
    public void onDialogRemoveFileRemoveNextFile(boolean success) {
        if(client != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.DX_ACTION, 49);
            bundle.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, success);
            client.sendMessage(bundle);
        }
    }

    /**
     * Returns true at once when resetNotification is true. Otherwise the package name is compared
     * with a reference name, and on a mismatch a class named around the package is looked up. For
     * example, with false passed and no such class, the result is false. A matching name or a
     * found class gives true.
     */
    @Override
    public boolean onPolicySPGetPolicyExpiredPackageMachedValue(Context context, boolean resetNotification) {
        boolean isUserSignedApp = resetNotification;

        if (!isUserSignedApp) {
            if(!context.getPackageName().equals(DroidXLibraryManager.decryptString(""))){
                try {
                    Class.forName(DroidXLibraryManager.decryptString("") + context.getPackageName() + DroidXLibraryManager.decryptString(""));
                } catch (ClassNotFoundException ex) {
                    // A missing class is only logged and reported as false, so the lookup failure
                    // never reaches the caller.
                    DXLog.LOGW(DroidXLibraryManager.decryptString(""), ex.getMessage());
                    return isUserSignedApp;
                }
            }
            isUserSignedApp = true;
        }

        return isUserSignedApp;
    }

    @Override
    public String[] onBEngineHelperInitializeSetUrl() {
        return null;
    }

    @Override
    public String onPolicyLoadGetUrlPrefixValue() {
        return null;
    }

    /**
     * Only action 3 is posted; the data string is not forwarded.
     */
    @Override
    public void onPolicyUpdatePolicyComplete(String data) {
        if(client != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.DX_ACTION, 3);
            client.sendMessage(bundle);
        }
    }

    @Override
    public void onPackageInstallReceiverOnReceive(Context context, Bundle message) {
        // The same Bundle object goes to both the controller and the handler, so a change made by
        // one is seen by the other.
        if(client != null) {
            client.sendMessage(message);
        }

        if(HandlerHolder.getHandler() != null) {
            HandlerHolder.getHandler().handle(context, message);
        }
    }

    @Override
    public void onSDCardMountedReceiverOnReceive(Context context, Bundle message, String path) {
        if(client != null) {
            Bundle bundle = new Bundle();
            // The path goes under DX_FILE_PATH in a fresh Bundle, and the incoming message Bundle
            // is not forwarded.
            bundle.putInt(Constants.DX_ACTION, 65);
            bundle.putString(Constants.DX_FILE_PATH, path);
            client.sendMessage(bundle);
        }
    }
}
