// Stand-in for the game service SDK's IBgPreDownloadServer binder interface, written from its callers in this tree.
package com.xiaomi.ecosys.gameservice.ability.predownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of a game's own predownload service; without that service asInterface gives null. */
public interface IBgPreDownloadServer extends IInterface {
    void startDownload(String config, IPreDownloadCallback callback) throws RemoteException;

    void pauseDownload(String config, IPreDownloadCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IBgPreDownloadServer {
        private static final String DESCRIPTOR = "com.xiaomi.ecosys.gameservice.ability.predownload.IBgPreDownloadServer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, while an AIDL-generated Stub wraps it in a Proxy.
         */
        public static IBgPreDownloadServer asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBgPreDownloadServer ? (IBgPreDownloadServer) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
