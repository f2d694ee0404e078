package com.xiaomi.gamecenter.joy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Four one-way calls. The codes (1 onEvent, 2 stop, 3 pause, 4 refresh) must be the same in Stub
 * and GameJoyProxy.
 */
public interface IGameJoyService extends IInterface {
    public static abstract class Stub extends Binder implements IGameJoyService {
        public Stub() {
            attachInterface(this, "com.xiaomi.gamecenter.joy.IGameJoyService");
        }

        public static IGameJoyService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.xiaomi.gamecenter.joy.IGameJoyService");
            // Binders in the same process are used directly. Remote ones are wrapped in
            // GameJoyProxy, and null gives null.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IGameJoyService)) ? new GameJoyProxy(iBinder) : (IGameJoyService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Calls with a code in this range must start with the interface token, or
            // enforceInterface throws.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.xiaomi.gamecenter.joy.IGameJoyService");
            }
            // Descriptor query: it is answered without running any method.
            if (i == 1598968902) {
                parcel2.writeString("com.xiaomi.gamecenter.joy.IGameJoyService");
                return true;
            } 

            // No call writes a reply. This matches the proxy, which passes no reply parcel.
            switch (i) {
                case 1:{
                    onEvent(parcel.readString());
                    return true;
                }
                case 2: {
                    stop();
                    return true;
                }
                case 3:{
                    pause();
                    return true;
                }
                case 4: {
                    refresh();
                    return true;
                }
                default:{
                    return super.onTransact(i, parcel, parcel2, i2);
                }
            }
        }

        private static class GameJoyProxy implements IGameJoyService {
            private IBinder remote;

            GameJoyProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onEvent(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.gamecenter.joy.IGameJoyService");
                    obtain.writeString(str);
                    // Flag 1 makes the call one-way. transact returns without waiting, so the
                    // caller never sees an exception thrown on the remote side.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            public void pause() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.gamecenter.joy.IGameJoyService");
                    this.remote.transact(3, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            public void refresh() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.gamecenter.joy.IGameJoyService");
                    this.remote.transact(4, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.gamecenter.joy.IGameJoyService");
                    this.remote.transact(2, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    void onEvent(String str) throws RemoteException;

    void pause() throws RemoteException;

    void refresh() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * No-op fallback whose asBinder returns null.
     */
    public static class Default implements IGameJoyService {
        public IBinder asBinder() {
            return null;
        }

        public void onEvent(String str) {
        }

        public void pause() {
        }

        public void refresh() {
        }

        public void stop() {
        }
    }
}
