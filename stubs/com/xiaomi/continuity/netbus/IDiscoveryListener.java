// Stand-in for the cross-device SDK's IDiscoveryListener binder interface, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Listener binder of the cross-device service; no peer calls it here. */
public interface IDiscoveryListener extends IInterface {
    abstract class Stub extends Binder implements IDiscoveryListener {
        private static final String DESCRIPTOR = "com.xiaomi.continuity.netbus.IDiscoveryListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Remote binders give null here; a standard AIDL Stub wraps them in a Proxy.
         */
        public static IDiscoveryListener asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDiscoveryListener ? (IDiscoveryListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
