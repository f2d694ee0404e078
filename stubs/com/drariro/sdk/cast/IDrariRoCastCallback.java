// Stand-in for the cast SDK's IDrariRoCastCallback binder interface, written from its callers in this tree.
package com.drariro.sdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder callback of the cast service; without that service only local objects answer. */
public interface IDrariRoCastCallback extends IInterface {
    void onInit() throws RemoteException;

    void onConnected(DrariRoDevice device, int castType) throws RemoteException;

    void onDisconnected(DrariRoDevice device, int castType) throws RemoteException;

    void onFailure(int code, int castType) throws RemoteException;

    abstract class Stub extends Binder implements IDrariRoCastCallback {
        private static final String DESCRIPTOR = "com.drariro.sdk.cast.IDrariRoCastCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDrariRoCastCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDrariRoCastCallback ? (IDrariRoCastCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
