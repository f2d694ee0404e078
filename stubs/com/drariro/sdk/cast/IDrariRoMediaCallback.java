// Stand-in for the cast SDK's IDrariRoMediaCallback binder interface, written from its callers in this tree.
package com.drariro.sdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder callback of the cast service; without that service only local objects answer. */
public interface IDrariRoMediaCallback extends IInterface {
    void onLoading() throws RemoteException;

    void onPlaying() throws RemoteException;

    void onPaused() throws RemoteException;

    void onStopped() throws RemoteException;

    void onPrevAudio(boolean manual) throws RemoteException;

    void onNextAudio(boolean manual) throws RemoteException;

    void onVolume(int volume) throws RemoteException;

    abstract class Stub extends Binder implements IDrariRoMediaCallback {
        private static final String DESCRIPTOR = "com.drariro.sdk.cast.IDrariRoMediaCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDrariRoMediaCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDrariRoMediaCallback ? (IDrariRoMediaCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
