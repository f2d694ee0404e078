// Stand-in for the cross-device SDK's IServiceListener binder interface, written from its callers in this tree.
package com.xiaomi.continuity.networking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Listener binder of the cross-device service; no peer calls it here. */
public interface IServiceListener extends IInterface {
    /**
     * Without onTransact, calls from another process never reach this object, unlike an
     * AIDL-generated Stub, which dispatches them.
     */
    abstract class Stub extends Binder implements IServiceListener {
        private static final String DESCRIPTOR = "com.xiaomi.continuity.networking.IServiceListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceListener asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IServiceListener ? (IServiceListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
