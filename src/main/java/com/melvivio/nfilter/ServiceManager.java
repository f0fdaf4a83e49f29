package com.melvivio.nfilter;

import android.content.Context;

// Holds the context a keypad service is started from and whether it runs.
public class ServiceManager {
    private final Context context;
    private boolean running;

    public ServiceManager(Context context) {
        this.context = context;
    }

    public boolean isRunning() {
        return running;
    }

    public static Context getContext(ServiceManager serviceManager) {
        return serviceManager.context;
    }
}
