/*
 * Carries arrays of Location objects from the location service back to a client over Binder as a
 * one-way call. The service gets a Proxy through Stub.asInterface, as IFlpService's onTransact
 * does. Calling onLocationsReceived on that Proxy writes the token and the array into a Parcel.
 * The client's Stub subclass receives it in onTransact, rebuilds the array with Location.CREATOR
 * and runs its own onLocationsReceived. Default does nothing.
 */
package com.cysara.flp;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationCallback extends IInterface {
    void onLocationsReceived(Location[] locationArr) throws RemoteException;

    public static abstract class Stub extends Binder implements ILocationCallback {
        private static final String DESCRIPTOR = "com.cysara.flp.ILocationCallback";

        private static class Proxy implements ILocationCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onLocationsReceived(Location[] location) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 writes each Location normally. A null array is sent as a marker that
                    // createTypedArray on the receiving side turns back into null.
                    _data.writeTypedArray(location, 0);
                    // The receiving side sends no reply, so the call is one-way
                    this.mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public static ILocationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ILocationCallback)) {
                return new Proxy(obj);
            }
            return (ILocationCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The call is one-way, so no reply is written for code 1.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onLocationsReceived((Location[]) data.createTypedArray(Location.CREATOR));
                return true;
            } else if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
    }

    /**
     * Ignores every location batch. asBinder returns null, so no Binder object stands behind an
     * instance.
     */
    public static class Default implements ILocationCallback {
        public void onLocationsReceived(Location[] location) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
