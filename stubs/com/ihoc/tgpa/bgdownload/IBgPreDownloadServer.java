// Stand-in for the game SDK's background-download IBgPreDownloadServer binder interface, written from its callers in this tree.
package com.ihoc.tgpa.bgdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of a game's own background-download service; without that service asInterface gives null. */
public interface IBgPreDownloadServer extends IInterface {
    /** Registers the event callback. */
    void X6(IPreDownloadCallback callback) throws RemoteException;

    /** Starts a download with the given config. */
    void X(String config) throws RemoteException;

    /** Pauses the download. */
    void Q5() throws RemoteException;

    /** Removes the event callback. */
    void Y7() throws RemoteException;

    abstract class Stub extends Binder implements IBgPreDownloadServer {
        private static final String DESCRIPTOR = "com.ihoc.tgpa.bgdownload.IBgPreDownloadServer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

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
