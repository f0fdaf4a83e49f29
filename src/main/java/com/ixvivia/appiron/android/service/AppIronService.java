/*
 * Bound service whose binder answers every run call with false, so any client reaching it through
 * IAppIronService gets false.
 */
package com.ixvivia.appiron.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppIronService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IAppIronService.Stub binder = new IAppIronService.Stub() {

        @Override
        public boolean run() {
            return false;
        }
    };

}
