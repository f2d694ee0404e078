/*
 * Defines a binder interface whose only operation is asBinder, so a listener of this type can be
 * passed between processes. Stub is the receiving side, Proxy2 wraps a remote binder, and
 * asInterface chooses between them.
 */
package com.miui.powerkeeper.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Activity state change listener
 */
public interface IAppActiveUIChangedListener extends IInterface {

    /**
     * asBinder returns null here, so this implementation has no binder to send.
     */
    class Default implements IAppActiveUIChangedListener {

        @Override
        public IBinder asBinder() {
            return null;
        }

    }

    abstract class Stub extends Binder implements IAppActiveUIChangedListener {
        private static final String DESCRIPTOR = "com.miui.powerkeeper.ui.IAppActiveUIChangedListener";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when one is registered under the
         * descriptor, and otherwise a Proxy2 wrapping the remote binder.
         */
        public static IAppActiveUIChangedListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAppActiveUIChangedListener))) {
                return ((IAppActiveUIChangedListener) iin);
            }
            return new Stub.Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only the standard interface query is answered here, with the descriptor. Every other
            // code falls through to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IAppActiveUIChangedListener {
            private IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }
        }
    }
}
