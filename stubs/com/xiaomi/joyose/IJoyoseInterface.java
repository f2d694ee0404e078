// Stand-in for the game booster service's IJoyoseInterface binder interface, written from its callers in this tree.
package com.xiaomi.joyose;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IJoyoseInterface extends IInterface {
    void registerCallbackInner(int eventId, String packageName, IMiGameBoosterCallback callback) throws RemoteException;

    void unRegisterCallbackInner(String packageName, IMiGameBoosterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IJoyoseInterface {
        private static final String DESCRIPTOR = "com.xiaomi.joyose.IJoyoseInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, while an AIDL-generated Stub wraps it in a Proxy.
         */
        public static IJoyoseInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IJoyoseInterface ? (IJoyoseInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
