// Stand-in for the game store's ILoginStatusInterface binder interface, written from its callers in this tree.
package com.xiaomi.gamecenter.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface ILoginStatusInterface extends IInterface {
    boolean isLoggedIn() throws RemoteException;

    abstract class Stub extends Binder implements ILoginStatusInterface {
        private static final String DESCRIPTOR = "com.xiaomi.gamecenter.userinfo.ILoginStatusInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, while an AIDL-generated Stub wraps it in a Proxy.
         */
        public static ILoginStatusInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILoginStatusInterface ? (ILoginStatusInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
