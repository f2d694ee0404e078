/*
 * Binder interface identified by the com.miui.selvaza.ISelvaZaManager descriptor, declaring no
 * calls of its own. Stub registers itself under that descriptor, so asInterface returns a
 * same-process object directly and wraps any other binder in Proxy2, whose asBinder returns the
 * wrapped binder. Stub.onTransact answers only the descriptor query itself and hands every other
 * code to Binder.
 */
package com.miui.selvaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ISelvaZaManager extends IInterface {

    class Default implements ISelvaZaManager {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements ISelvaZaManager {
        public Stub() {
            attachInterface(this, "com.miui.selvaza.ISelvaZaManager");
        }

        /**
         * A null binder yields null, not a proxy.
         */
        public static ISelvaZaManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.miui.selvaza.ISelvaZaManager");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISelvaZaManager)) {
                return new Proxy2(iBinder);
            }
            return (ISelvaZaManager) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // INTERFACE_TRANSACTION is the query a client sends to read the descriptor string.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.selvaza.ISelvaZaManager");
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements ISelvaZaManager {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
