/*
 * Turns a package broadcast into a Bundle holding action code 64 and the package name, and passes
 * it to the registered ServiceCallback. It does nothing when the intent has no data or no callback
 * is registered.
 */
package net.melvivio.droidx3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Hands an installed package to the service for a realtime scan (action 64).
 */
public class PackageInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || ServiceCallbackController.getServiceCallback() == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, 64);
        // For a data URI "package:a.b", the scheme-specific part is "a.b".
        bundle.putString(Constants.DX_PACKAGE_NAME, intent.getData().getSchemeSpecificPart());
        ServiceCallbackController.getServiceCallback().onPackageInstallReceiverOnReceive(context, bundle);
    }
}
