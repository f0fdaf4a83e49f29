/*
 * Forwards the broadcast's extras, or an empty Bundle when there are none, together with the path
 * of the intent's data URI, to the registered ServiceCallback. It returns early when there is no
 * data or no callback.
 */
package net.melvivio.droidx3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Hands a mounted storage path to the service for a scan (action 65).
 */
public class SDCardMountedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || ServiceCallbackController.getServiceCallback() == null)
            return;
        Bundle message = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        ServiceCallbackController.getServiceCallback().onSDCardMountedReceiverOnReceive(context, message, intent.getData().getPath());
    }
}
