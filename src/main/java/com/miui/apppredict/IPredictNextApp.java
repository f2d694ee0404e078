/*
 * Defines a binder interface with a single call that sends an int and gets back a list of strings.
 * Stub reads the int, calls predictNextApps and writes the list after the success header. The
 * nested proxy writes the token and int, then reads the header and the list in that order. Default
 * returns null.
 */
package com.miui.apppredict;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPredictNextApp extends IInterface {
    /**
     * The list is raw, but it is sent with writeStringList, so an implementation must return only
     * strings or null; any other element type fails when the reply is written.
     */
    List predictNextApps(int i) throws RemoteException;

    class Default implements IPredictNextApp {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public List predictNextApps(int i) throws RemoteException {
            // Default returns null rather than an empty list, so callers must handle a null
            // result.
            return null;
        }
    }

    abstract class Stub extends Binder implements IPredictNextApp {
        public Stub() {
            attachInterface(this, "com.miui.apppredict.IPredictNextApp");
        }

        public static IPredictNextApp asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.miui.apppredict.IPredictNextApp");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPredictNextApp)) {
                return new PredictNextAppProxy(iBinder);
            }
            return (IPredictNextApp) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every user call code must carry this interface's token; the descriptor query is
            // outside the range and is answered without it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.apppredict.IPredictNextApp");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.apppredict.IPredictNextApp");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // The list is written after the success header, so the proxy has to call
                // readException before reading it. A null result reaches the caller as null.
                List result = predictNextApps(data.readInt());
                reply.writeNoException();
                reply.writeStringList(result);
                return true;
            }
        }

        private static class PredictNextAppProxy implements IPredictNextApp {
            private IBinder remote;

            PredictNextAppProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public List predictNextApps(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.apppredict.IPredictNextApp");
                    data.writeInt(i);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Builds a new list from the reply before finally recycles the parcel, so the
                    // returned list does not depend on the parcel.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
