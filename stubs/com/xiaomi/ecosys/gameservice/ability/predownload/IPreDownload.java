// Stand-in for the game service SDK's IPreDownload binder interface, written from its callers in this tree.
package com.xiaomi.ecosys.gameservice.ability.predownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** What a game may ask this app about its predownload; the app's service implements it. */
public interface IPreDownload extends IInterface {
    int getPreDownloadSwitchStatus() throws RemoteException;

    int showPreDownloadGuide() throws RemoteException;

    String getPreDownloadResourceStatus(String resourceStatus) throws RemoteException;

    /**
     * Without onTransact, a game's calls from its own process never reach these methods, unlike an
     * AIDL-generated Stub.
     */
    abstract class Stub extends Binder implements IPreDownload {
        private static final String DESCRIPTOR = "com.xiaomi.ecosys.gameservice.ability.predownload.IPreDownload";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPreDownload asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPreDownload ? (IPreDownload) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
