/*
 * Forwards run() to a service in another process: it writes the interface descriptor into a
 * request parcel, sends the run transaction, rethrows any exception the far side wrote into the
 * reply, and reads the reply int as a boolean.
 */
package proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixvivia.appiron.android.service.IAppIronService;

/**
 * Client side of IAppIronService for a binder of another process: run() is transaction 1.
 */
public class AppIronServiceProxy implements IAppIronService {
    private static final String DESCRIPTOR = "com.ixvivia.appiron.android.service.IAppIronService";
    private final IBinder remote;

    public AppIronServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean run() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(IAppIronService.Stub.TRANSACTION_run, data, reply, 0);
            // The far side writes its exception status ahead of the result, so this must come
            // before readInt.
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
