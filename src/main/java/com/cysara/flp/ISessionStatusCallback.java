/*
 * Carries a single int session status from the location service back to a client over Binder as a
 * one-way call. The service gets a Proxy through Stub.asInterface, as IFlpService's onTransact
 * does for addSessionCallback and removeSessionCallback. onSessionStatusChanged on that Proxy
 * writes the token and the status. The client's Stub subclass reads them in onTransact and runs
 * its own onSessionStatusChanged. Default ignores every status.
 */
package com.cysara.flp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISessionStatusCallback extends IInterface {
    void onSessionStatusChanged(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements ISessionStatusCallback {
        private static final String DESCRIPTOR = "com.cysara.flp.ISessionStatusCallback";

        private static class Proxy implements ISessionStatusCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onSessionStatusChanged(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The status is the only payload after the token. onTransact reads exactly one
                    // int back.
                    _data.writeInt(status);
                    // The receiving side sends no reply, so the call is one-way
                    this.mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder, the local object when it is an ISessionStatusCallback in
         * this process, and otherwise a Proxy around the binder.
         */
        public static ISessionStatusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ISessionStatusCallback)) {
                return new Proxy(obj);
            }
            return (ISessionStatusCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One-way call: the status is handed on and no reply is written.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onSessionStatusChanged(data.readInt());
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
     * Does nothing with any status. asBinder returns null, so no Binder object stands behind an
     * instance.
     */
    public static class Default implements ISessionStatusCallback {
        public void onSessionStatusChanged(int status) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
