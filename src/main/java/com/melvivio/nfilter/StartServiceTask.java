/*
 * Runnable that starts a service from an intent with a decoded action and an int extra of 2 under
 * a decoded key, then shows a short toast with decoded text.
 */
package com.melvivio.nfilter;

import android.content.Intent;
import android.widget.Toast;

public class StartServiceTask implements Runnable {
    public final ServiceManager serviceManager;
    public StartServiceTask(ServiceManager serviceManager) { this.serviceManager = serviceManager; }

    @Override
    public void run() {
        // A run while isRunning() returns true does nothing, so neither the start nor the toast
        // happens.
        if(!serviceManager.isRunning()) {
            var intent = new Intent(CryptoHelper
                    .xorDecode(""));
            intent.putExtra(KeypadConfig
                    .decodeString(""), 2);
            ServiceManager.getContext(serviceManager).startService(intent);
            Toast.makeText(ServiceManager.getContext(serviceManager), CryptoHelper
                    .xorDecode("")
                    , Toast.LENGTH_SHORT).show();
        }
    }
}
