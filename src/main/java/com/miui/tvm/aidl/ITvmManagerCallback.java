/*
 * Carries a single int status change from the service back to a registered listener, in the same
 * Stub, Proxy2 and Default arrangement as the other binder interfaces here. ITvmManager.Stub
 * builds one of these from the binder passed to registerCallback. Calls are one-way: Proxy2 sends
 * code 1 with no reply parcel, so onStateChanged returns once the data is handed to the binder
 * driver. Exceptions thrown by the receiver never reach the caller. Stub.onTransact reads the int
 * and writes nothing back.
 */
package com.miui.tvm.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITvmManagerCallback extends android.os.IInterface {
    void onStateChanged(int status) throws RemoteException;

    public static class Default implements ITvmManagerCallback {
        @Override
        public void onStateChanged(int status) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends android.os.Binder implements ITvmManagerCallback {

        public Stub() {
            // Lets asInterface return this object directly, without a proxy, when caller and
            // receiver share a process.
            attachInterface(this, "com.miui.tvm.aidl.ITvmManagerCallback");
        }

        public static ITvmManagerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.miui.tvm.aidl.ITvmManagerCallback");
            if (iin != null && (iin instanceof ITvmManagerCallback)) {
                return (ITvmManagerCallback) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            if (code >= 1 && code <= 0xffffff) {
                // Code 1 is in this range, so every onStateChanged parcel must start with the
                // descriptor token or enforceInterface throws.
                data.enforceInterface("com.miui.tvm.aidl.ITvmManagerCallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.tvm.aidl.ITvmManagerCallback");
                return true;
            }
            if (code == 1) {
                // No reply is written because the caller passed a null reply parcel for this
                // one-way code.
                onStateChanged(data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements ITvmManagerCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onStateChanged(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.ITvmManagerCallback");
                    data.writeInt(status);
                    // Flag 1 is FLAG_ONEWAY, which is why reply is null and no readException step
                    // follows.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
