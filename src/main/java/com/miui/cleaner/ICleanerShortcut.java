/*
 * Defines a two-method Binder interface under the descriptor com.miui.cleaner.ICleanerShortcut,
 * for creating a cleaner shortcut and asking whether it exists. A caller turns an IBinder into
 * this interface with Stub.asInterface. In the same process it gets the local Stub; otherwise it
 * gets a CleanerShortcutProxy that packs each call into a Parcel and sends it with a transaction
 * code. On the serving side Stub.onTransact checks the descriptor, sends code 1 to
 * isCleanerShortcutCreated and code 2 to createCleanerShortcut, and writes the result back, so
 * both sides must agree on these codes and the descriptor.
 */
package com.miui.cleaner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICleanerShortcut extends IInterface {
    void createCleanerShortcut() throws RemoteException;

    boolean isCleanerShortcutCreated() throws RemoteException;

    /**
     * Default has no binder, treats creation as a no-op and always answers false to the query.
     */
    public static class Default implements ICleanerShortcut {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void createCleanerShortcut() {
        }

        @Override
        public boolean isCleanerShortcutCreated() {
            return false;
        }
    }

    public static abstract class Stub extends Binder implements ICleanerShortcut {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand this object to callers in
            // the same process, so they skip parceling.
            this.attachInterface(this, "com.miui.cleaner.ICleanerShortcut");
        }

        public static ICleanerShortcut asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null result that implements this interface means the binder lives in this
            // process, so calls go straight to it.
            IInterface iInterface = iBinder.queryLocalInterface("com.miui.cleaner.ICleanerShortcut");
            if (iInterface != null && iInterface instanceof ICleanerShortcut) {
                return (ICleanerShortcut) iInterface;
            }
            return new CleanerShortcutProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            // Only ordinary call codes (1 to 16777215, the first and last call transaction) carry
            // an interface token, and a mismatched token makes enforceInterface throw.
            if (n >= 1 && n <= 16777215) {
                parcel.enforceInterface("com.miui.cleaner.ICleanerShortcut");
            }
            // This is the framework's interface-descriptor query; it lies outside the call range,
            // so it is answered without a token check.
            if (n == 1598968902) {
                parcel2.writeString("com.miui.cleaner.ICleanerShortcut");
                return true;
            }
            if (n != 1) {
                if (n != 2) {
                    // Any code other than 1 or 2 is left to Binder's default handling.
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                ((ICleanerShortcut) this).createCleanerShortcut();
                parcel2.writeNoException();
                return true;
            }
            boolean bl = ((ICleanerShortcut) this).isCleanerShortcutCreated();
            parcel2.writeNoException();
            // The boolean travels as an int, 1 for true and 0 for false, which the proxy reads
            // back with readInt() != 0.
            parcel2.writeInt(bl ? 1 : 0);
            return true;
        }

        private static class CleanerShortcutProxy implements ICleanerShortcut {
            private IBinder binder;

            CleanerShortcutProxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void createCleanerShortcut() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.cleaner.ICleanerShortcut");
                    this.binder.transact(2, data, reply, 0);
                    // readException rethrows on this side any exception the remote side wrote
                    // instead of writeNoException.
                    reply.readException();
                } finally {
                    // Both pooled parcels go back to the pool even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCleanerShortcutCreated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.cleaner.ICleanerShortcut");
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

}
