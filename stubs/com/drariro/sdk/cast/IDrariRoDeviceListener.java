// Stand-in for the cast SDK's IDrariRoDeviceListener binder interface, written from its callers in this tree.
package com.drariro.sdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder callback of the cast service; without that service only local objects answer. */
public interface IDrariRoDeviceListener extends IInterface {
    void onFound(DrariRoDevice device) throws RemoteException;

    void onLost(DrariRoDevice device) throws RemoteException;

    abstract class Stub extends Binder implements IDrariRoDeviceListener {
        private static final String DESCRIPTOR = "com.drariro.sdk.cast.IDrariRoDeviceListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDrariRoDeviceListener asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDrariRoDeviceListener ? (IDrariRoDeviceListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
