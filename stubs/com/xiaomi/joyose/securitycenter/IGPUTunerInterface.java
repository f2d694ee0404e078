// Stand-in for the game service's GPU tuner binder interface, written from its callers in this tree.
package com.xiaomi.joyose.securitycenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IGPUTunerInterface extends IInterface {
    String getSupportUPQModeAppList() throws RemoteException;

    abstract class Stub extends Binder implements IGPUTunerInterface {
        private static final String DESCRIPTOR = "com.xiaomi.joyose.securitycenter.IGPUTunerInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, while an AIDL-generated Stub wraps it in a Proxy.
         */
        public static IGPUTunerInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGPUTunerInterface ? (IGPUTunerInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
