// Stand-in for the game booster service's IMiGameBoosterCallback binder interface, written from its callers in this tree.
package com.xiaomi.joyose;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told of game events by the game booster service; without that service nothing calls it. */
public interface IMiGameBoosterCallback extends IInterface {
    void onEvent(int eventId, Bundle bundle) throws RemoteException;

    Bundle onEventSync(int eventId, Bundle bundle) throws RemoteException;

    /**
     * Without onTransact, calls from another process never reach this object, unlike an
     * AIDL-generated Stub, which dispatches them.
     */
    abstract class Stub extends Binder implements IMiGameBoosterCallback {
        private static final String DESCRIPTOR = "com.xiaomi.joyose.IMiGameBoosterCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiGameBoosterCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiGameBoosterCallback ? (IMiGameBoosterCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
