/*
 * Lets library code call into the client service without depending on it. Callers fetch the
 * implementation from ServiceCallbackController and skip the call when none is registered. The
 * callers shown are the two receivers, which forward a Bundle or a mount path; DialogUnInstall, at
 * the end of its pass; and the info activity, which hands over its views for the client to fill.
 */
package net.melvivio.droidx3.moduleinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Hooks through which the library's screens, receivers and policy store reach the client glue.
 */
public interface ServiceCallback {
    void onActivityNotificationInfoOnCreate(Activity activity, TextView title, ImageView icon, ImageButton close);

    void onActivityNotificationInfoGetInfo(Context context, String appName, String versionInfoLabel, TextView versionInfo);

    void onDialogUninstallRemoveNextAppFinished(boolean success, String pkgName);

    void onDialogRemoveFileRemoveNextFile(boolean success);

    boolean onPolicySPGetPolicyExpiredPackageMachedValue(Context context, boolean resetNotification);

    String[] onBEngineHelperInitializeSetUrl();

    String onPolicyLoadGetUrlPrefixValue();

    void onPolicyUpdatePolicyComplete(String data);

    void onPackageInstallReceiverOnReceive(Context context, Bundle message);

    void onSDCardMountedReceiverOnReceive(Context context, Bundle message, String path);
}
