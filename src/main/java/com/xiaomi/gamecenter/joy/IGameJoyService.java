/*
 * Defines a Binder IPC contract with four calls: onEvent, which takes a string, and stop, pause
 * and refresh, which take nothing. Stub.onTransact checks the interface token and maps codes 1 to
 * 4 onto these methods. GameJoyProxy sends each call one-way with no reply parcel, so onTransact
 * writes nothing back. asInterface picks the local object or a proxy, and Default is a no-op whose
 * binder is null.
 */
package com.xiaomi.gamecenter.joy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGameJoyService extends IInterface {
    public static abstract class Stub extends Binder implements IGameJoyService {
        public Stub() {
            // The descriptor string is repeated as a literal in attachInterface, asInterface,
            // onTransact and every proxy method, and all copies must stay identical.
            attachInterface(this, "com.xiaomi.gamecenter.joy.IGameJoyService");
        }

        public static IGameJoyService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.xiaomi.gamecenter.joy.IGameJoyService");
            // An in-process binder whose attached object implements the interface is used
            // directly; any other binder is wrapped in GameJoyProxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IGameJoyService)) ? new GameJoyProxy(iBinder) : (IGameJoyService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is enforced only for codes from FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION, the range the proxy's codes 1 to 4 fall in.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.xiaomi.gamecenter.joy.IGameJoyService");
            }
            // This system query returns the descriptor and bypasses the token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.gamecenter.joy.IGameJoyService");
                return true;
            } 

            // The codes are 1 onEvent, 2 stop, 3 pause and 4 refresh, which is not the order the
            // methods are declared in. No case writes a reply because the proxy sends every call
            // one-way with a null reply parcel.
            switch (code) {
                case 1:{
                    // Reads the single string that GameJoyProxy.onEvent writes after the token.
                    onEvent(data.readString());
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
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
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

            public void onEvent(String event) throws RemoteException {
                // Only a data parcel is obtained, because a one-way call has no reply to read.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.gamecenter.joy.IGameJoyService");
                    data.writeString(event);
                    // FLAG_ONEWAY makes the call one-way. transact returns without waiting, so the
                    // caller never sees an exception thrown on the remote side.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.gamecenter.joy.IGameJoyService");
                    // Code 3 is dispatched to pause in onTransact.
                    this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.gamecenter.joy.IGameJoyService");
                    // Code 4 is dispatched to refresh in onTransact.
                    this.remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.gamecenter.joy.IGameJoyService");
                    // Code 2 is dispatched to stop in onTransact.
                    this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onEvent(String event) throws RemoteException;

    void pause() throws RemoteException;

    void refresh() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * Fallback implementation: every call is ignored and asBinder returns null.
     */
    public static class Default implements IGameJoyService {
        public IBinder asBinder() {
            return null;
        }

        public void onEvent(String event) {
        }

        public void pause() {
        }

        public void refresh() {
        }

        public void stop() {
        }
    }
}
