/*
 * Binder interface with one call, run, returning a boolean. Stub is the server side: it attaches
 * itself under a descriptor string so that asInterface hands same-process callers the object
 * directly and wraps any other binder in AppIronServiceProxy. onTransact turns transaction code 1
 * into a run call and writes its result back into the reply parcel.
 */
package com.ixvivia.appiron.android.service;

import proxy.AppIronServiceProxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppIronService extends IInterface {

    public abstract static class Stub extends Binder implements IAppIronService {
        private static final String DESCRIPTOR = "com.ixvivia.appiron.android.service.IAppIronService";
        public static final int TRANSACTION_run = 1;

        public Stub() {
            this.attachInterface(this, "com.ixvivia.appiron.android.service.IAppIronService");
        }

        public static IAppIronService asInterface(IBinder result) {
            if (result == null) {
                return null;
            } else {
                IInterface iin = result.queryLocalInterface("com.ixvivia.appiron.android.service.IAppIronService");
                // queryLocalInterface is non-null only when the binder lives in this process and
                // was attached under the same descriptor.
                return iin != null && iin instanceof IAppIronService ? (IAppIronService) iin : new AppIronServiceProxy(result);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // A parcel written under a different descriptor is rejected here with
                    // SecurityException before run is called.
                    data.enforceInterface("com.ixvivia.appiron.android.service.IAppIronService");
                    boolean runResult = this.run();
                    // The no-exception marker must come before the result so the reading side can
                    // check for an error first.
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(runResult ? 1 : 0);
                    return true;
                case 1598968902:
                    reply.writeString("com.ixvivia.appiron.android.service.IAppIronService");
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }
    }

    boolean run() throws RemoteException;

}
