/*
 * Carries a two-int UI event callback across process boundaries through binder. A receiver extends
 * Stub and implements onUiEvent. A caller turns a received IBinder into this interface with
 * Stub.asInterface, which yields the local object in the same process and a Proxy2 otherwise.
 * Proxy2 writes the token and both ints under code 1 and blocks for the reply; Stub.onTransact
 * checks the token, reads the ints in the same order and calls onUiEvent.
 */
package com.miui.tvm.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDravoViaUICallback extends android.os.IInterface {
    void onUiEvent(int first, int second) throws android.os.RemoteException;

    public static class Default implements IDravoViaUICallback {
        @Override
        public void onUiEvent(int first, int second) throws android.os.RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends android.os.Binder implements IDravoViaUICallback {

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object, so
            // asInterface skips the proxy in the same process.
            attachInterface(this, "com.miui.tvm.aidl.IDravoViaUICallback");
        }

        public static IDravoViaUICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.miui.tvm.aidl.IDravoViaUICallback");
            if (iin != null && (iin instanceof IDravoViaUICallback)) {
                return (IDravoViaUICallback) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 0xffffff are the user call range, and each such call must begin with the
            // token from writeInterfaceToken or enforceInterface throws; INTERFACE_TRANSACTION
            // lies outside it and is answered unchecked.
            if (code >= 1 && code <= 0xffffff) {
                data.enforceInterface("com.miui.tvm.aidl.IDravoViaUICallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.tvm.aidl.IDravoViaUICallback");
                return true;
            }
            if (code == 1) {
                // Arguments are evaluated left to right, so the first readInt gets first and the
                // second gets second, matching Proxy2's write order.
                onUiEvent(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IDravoViaUICallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onUiEvent(int first, int second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.IDravoViaUICallback");
                    data.writeInt(first);
                    data.writeInt(second);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows here any exception the receiver reported, otherwise consumes the
                    // no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
