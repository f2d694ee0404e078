/*
 * Defines the two-call Binder interface of the one-key-clean shortcut service and both of its
 * ends. Stub dispatches incoming transactions to an implementation, and Proxy marshals calls into
 * transactions on a remote binder. asInterface chooses between the two, so callers always go
 * through IShortcutCheck, whichever process holds the service.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the cleaner's one-key-clean shortcut service. */
public interface IShortcutCheck extends IInterface {
    boolean isOneCleanShortcutCreated() throws RemoteException;

    void createOneCleanShortcut() throws RemoteException;

    abstract class Stub extends Binder implements IShortcutCheck {
        /**
         * The interface token that Proxy writes and Stub checks; both must match exactly.
         */
        private static final String DESCRIPTOR = "com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck";
        /**
         * Both ends must use the same numbers; swapping them would run the other method.
         */
        static final int TRANSACTION_isOneCleanShortcutCreated = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_createOneCleanShortcut = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShortcutCheck asInterface(IBinder binder) {
            // A null binder gives null, so callers must check the result before using it.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself is returned, and calls become plain Java calls
            // with no parceling.
            if (local instanceof IShortcutCheck) {
                return (IShortcutCheck) local;
            }
            // Otherwise calls cross processes through Proxy.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isOneCleanShortcutCreated:
                    // The token is checked before the method runs, so a caller with the wrong
                    // token gets SecurityException and nothing is created.
                    data.enforceInterface(DESCRIPTOR);
                    boolean created = isOneCleanShortcutCreated();
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0, which Proxy reads back with != 0.
                    reply.writeInt(created ? 1 : 0);
                    return true;
                case TRANSACTION_createOneCleanShortcut:
                    data.enforceInterface(DESCRIPTOR);
                    createOneCleanShortcut();
                    reply.writeNoException();
                    return true;
                // The descriptor query carries no token, so it is answered without the check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IShortcutCheck {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isOneCleanShortcutCreated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a two-way call, so transact waits for the reply.
                    this.remote.transact(TRANSACTION_isOneCleanShortcutCreated, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply before the result is
                    // read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool in finally, even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void createOneCleanShortcut() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_createOneCleanShortcut, data, reply, 0);
                    // There is no value to read, but readException still surfaces a remote
                    // failure.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
