// Stand-in for the maker's Bluetooth headset service binder interface, written from its callers in this tree.
package com.android.bluetooth.ble.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IMiuiHeadsetService extends IInterface {
    String b8(android.bluetooth.BluetoothDevice device) throws RemoteException;

    void t3(int key, String value, android.bluetooth.BluetoothDevice device) throws RemoteException;

    abstract class Stub extends Binder implements IMiuiHeadsetService {
        private static final String DESCRIPTOR = "com.android.bluetooth.ble.app.IMiuiHeadsetService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiuiHeadsetService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder also gives null here, whereas AIDL's generated asInterface wraps it
            // in a proxy.
            return local instanceof IMiuiHeadsetService ? (IMiuiHeadsetService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
