// Stand-in for the game service's crosshair binder interface, written from its callers in this tree.
package com.xiaomi.joyose.securitycenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IGunSightInterface extends IInterface {
    void setBinder(IBinder binder) throws RemoteException;

    void startFenviRen() throws RemoteException;

    void stopFenviRen() throws RemoteException;

    void updateFenviRenConfig(int style, int color, int size, int flags) throws RemoteException;

    abstract class Stub extends Binder implements IGunSightInterface {
        private static final String DESCRIPTOR = "com.xiaomi.joyose.securitycenter.IGunSightInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, while an AIDL-generated Stub wraps it in a Proxy.
         */
        public static IGunSightInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGunSightInterface ? (IGunSightInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
