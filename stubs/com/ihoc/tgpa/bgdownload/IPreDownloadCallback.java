// Stand-in for the game SDK's background-download IPreDownloadCallback binder interface, written from its callers in this tree.
package com.ihoc.tgpa.bgdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told by a game's background-download service how a download goes. */
public interface IPreDownloadCallback extends IInterface {
    /** An event of the download, by key, with its data. */
    void n(String key, String data) throws RemoteException;

    abstract class Stub extends Binder implements IPreDownloadCallback {
        private static final String DESCRIPTOR = "com.ihoc.tgpa.bgdownload.IPreDownloadCallback";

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
