// Stand-in for the cast SDK's IDrariRoPhotoSource binder interface, written from its callers in this tree.
package com.drariro.sdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder callback of the cast service; without that service only local objects answer. */
public interface IDrariRoPhotoSource extends IInterface {
    String getPrevPhoto(String curPhoto, boolean manual) throws RemoteException;

    String getNextPhoto(String curPhoto, boolean manual) throws RemoteException;

    abstract class Stub extends Binder implements IDrariRoPhotoSource {
        private static final String DESCRIPTOR = "com.drariro.sdk.cast.IDrariRoPhotoSource";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDrariRoPhotoSource asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDrariRoPhotoSource ? (IDrariRoPhotoSource) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
