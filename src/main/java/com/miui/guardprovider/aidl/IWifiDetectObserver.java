/*
 * Binder interface for a one-method callback. Stub is the receiving side, and asInterface returns
 * the local object when both ends share a process, otherwise it wraps the binder in Proxy. Proxy
 * writes the interface token, the type and the result into a parcel and transacts. Stub.onTransact
 * checks the token, reads the two ints back in the same order and calls onWifiDetected. Both ends
 * must keep the descriptor, the transaction code and the argument order identical, or calls are
 * rejected or values swap.
 */
package com.miui.guardprovider.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives the guard provider's answer to a Wi-Fi check: the check type and its result.
 */
public interface IWifiDetectObserver extends IInterface {
    void onWifiDetected(int type, int result) throws RemoteException;

    public static abstract class Stub extends Binder implements IWifiDetectObserver {
        /**
         * enforceInterface compares the incoming token with this string, so a parcel written for
         * another interface is refused.
         */
        private static final String DESCRIPTOR = "com.miui.guardprovider.aidl.IWifiDetectObserver";
        /**
         * The first user transaction code, and the only one this interface handles.
         */
        static final int TRANSACTION_onWifiDetected = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Attaching the interface lets queryLocalInterface find this object, so callers in the
            // same process call it directly without parcels.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWifiDetectObserver asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy around nothing.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWifiDetectObserver) {
                return (IWifiDetectObserver) local;
            }
            // Any binder that is not a local implementation, including a remote one, gets a Proxy.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onWifiDetected) {
                data.enforceInterface(DESCRIPTOR);
                // The ints are read in the order the proxy wrote them: type first, then result.
                onWifiDetected(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            // Other codes, such as the system's interface queries, go to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWifiDetectObserver {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onWifiDetected(int type, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(result);
                    // Flags of 0 make the call synchronous, so the caller waits until the
                    // receiver's onTransact has returned.
                    remote.transact(TRANSACTION_onWifiDetected, data, reply, 0);
                    // If the receiving side wrote an exception into the reply, it is thrown here.
                    reply.readException();
                } finally {
                    // The parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
