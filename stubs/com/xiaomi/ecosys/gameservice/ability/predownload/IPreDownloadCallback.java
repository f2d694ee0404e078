// Stand-in for the game service SDK's IPreDownloadCallback binder interface, written from its callers in this tree.
package com.xiaomi.ecosys.gameservice.ability.predownload;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told by a game's predownload service how a download goes. */
public interface IPreDownloadCallback extends IInterface {
    void onResourceReady(String resourceInfo, Uri fileUri) throws RemoteException;

    void onEvent(String eventName, String value) throws RemoteException;

    /**
     * Without onTransact, calls from another process never reach this object, unlike an
     * AIDL-generated Stub, which dispatches them.
     */
    abstract class Stub extends Binder implements IPreDownloadCallback {
        private static final String DESCRIPTOR = "com.xiaomi.ecosys.gameservice.ability.predownload.IPreDownloadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPreDownloadCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPreDownloadCallback ? (IPreDownloadCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
