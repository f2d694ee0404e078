/*
 * Defines a Binder IPC contract with one call that carries two strings and a long across
 * processes. Stub.asInterface returns the local implementation when the binder lives in the same
 * process and otherwise wraps it in a Proxy. Proxy writes the interface token and the three
 * arguments into a Parcel and sends transaction 1 synchronously. Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the implementation. Default does nothing and has
 * no binder.
 */
package com.xiaomi.gamecenter.for3thd.migame;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiGameSwitchCashier extends IInterface {
    /**
     * Proxy writes this token before the arguments and onTransact enforces it, so both sides must
     * use exactly this string or the call is rejected.
     */
    public static final String DESCRIPTOR = "com.xiaomi.gamecenter.for3thd.migame.IMiGameSwitchCashier";

    void onSwitchCashierByPkg(String str, String str2, long j) throws RemoteException;

    public static class Default implements IMiGameSwitchCashier {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.xiaomi.gamecenter.for3thd.migame.IMiGameSwitchCashier
        public void onSwitchCashierByPkg(String gameId, String mid, long amount) {
        }
    }

    public static abstract class Stub extends Binder implements IMiGameSwitchCashier {
        /**
         * Proxy and onTransact both use the literal 1 rather than this constant, so changing it
         * alone changes neither side.
         */
        static final int TRANSACTION_onSwitchCashierByPkg = 1;

        public Stub() {
            attachInterface(this, IMiGameSwitchCashier.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the attached object directly for an in-process
         * binder, which avoids any marshalling; any other binder gets a new Proxy.
         */
        public static IMiGameSwitchCashier asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiGameSwitchCashier.DESCRIPTOR);
            if (iin == null || !(iin instanceof IMiGameSwitchCashier)) {
                return new Proxy(obj);
            }
            return (IMiGameSwitchCashier) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1 through 16777215 is the range from FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION, so the token check runs only for user calls and not for
            // system codes.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IMiGameSwitchCashier.DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply is the descriptor itself and
            // carries no token check.
            if (code == 1598968902) {
                reply.writeString(IMiGameSwitchCashier.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // The read order of string, string, long must match the order Proxy writes them
                // in, or the values come out shifted.
                onSwitchCashierByPkg(data.readString(), data.readString(), data.readLong());
                // This marks the reply as successful so the caller's readException returns
                // normally.
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements IMiGameSwitchCashier {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMiGameSwitchCashier.DESCRIPTOR;
            }

            @Override // com.xiaomi.gamecenter.for3thd.migame.IMiGameSwitchCashier
            public void onSwitchCashierByPkg(String gameId, String mid, long amount) throws RemoteException {
                // Both parcels come from a pool and are recycled in the finally block, even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiGameSwitchCashier.DESCRIPTOR);
                    _data.writeString(gameId);
                    _data.writeString(mid);
                    _data.writeLong(amount);
                    // Flags 0 make the call synchronous, so the caller blocks until the remote
                    // side has written its reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // An exception reported in the reply is rethrown here in the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
