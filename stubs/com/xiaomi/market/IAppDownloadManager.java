// Stand-in for the app store's download manager binder interface, written from its callers in this tree.
package com.xiaomi.market;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IAppDownloadManager extends IInterface {
    void N2(android.os.Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IAppDownloadManager {
        private static final String DESCRIPTOR = "com.xiaomi.market.IAppDownloadManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, while an AIDL-generated Stub wraps it in a Proxy.
         */
        public static IAppDownloadManager asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppDownloadManager ? (IAppDownloadManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
