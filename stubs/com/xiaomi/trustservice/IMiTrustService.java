// Stand-in for the maker's trust service binder interface, written from its callers in this tree.
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IMiTrustService extends IInterface {
    String r7(String signature, byte[] request, String token) throws RemoteException;

    abstract class Stub extends Binder implements IMiTrustService {
        private static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiTrustService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here; an AIDL-generated Stub wraps it in a proxy instead.
         */
        public static IMiTrustService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiTrustService ? (IMiTrustService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
