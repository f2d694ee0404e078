// Stand-in for the maker's security HAL client binder interface, written from its callers in this tree.
package com.xiaomi.bspsecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IMSCInterface extends IInterface {
    long getPowerOffPasswordFlagToFastboot() throws RemoteException;

    long setPowerOffPasswordFlagToFastboot(boolean flag) throws RemoteException;

    abstract class Stub extends Binder implements IMSCInterface {
        private static final String DESCRIPTOR = "com.xiaomi.bspsecurity.IMSCInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Remote binders give null here; a standard AIDL Stub wraps them in a Proxy.
         */
        public static IMSCInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMSCInterface ? (IMSCInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
