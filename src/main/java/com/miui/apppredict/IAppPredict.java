/*
 * Defines a binder interface through which a client reports app launches and exits and requests a
 * prediction, with results returned through an IAppPredictCallBack object rather than the reply.
 * Stub is the receiving side: it decodes each incoming transaction by its code and calls the
 * matching method. The nested proxy is the calling side: it writes the same token and arguments
 * into a parcel and sends them under the same code. Default does nothing. The codes are
 * requestPrediction 1, reportAppExit 2 and reportAppLaunch 3, and both sides must keep them in
 * step.
 */
package com.miui.apppredict;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppPredict extends IInterface {
    void reportAppExit(String str) throws RemoteException;

    void reportAppLaunch(String str) throws RemoteException;

    void requestPrediction(String label, IAppPredictCallBack callback) throws RemoteException;

    class Default implements IAppPredict {
        @Override
        public IBinder asBinder() {
            // Default has no binder behind it, so it returns null.
            return null;
        }

        @Override
        public void reportAppExit(String str) throws RemoteException {
        }

        @Override
        public void reportAppLaunch(String str) throws RemoteException {
        }

        @Override
        public void requestPrediction(String label, IAppPredictCallBack callback) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements IAppPredict {
        public Stub() {
            // Registers this object under the descriptor so that a queryLocalInterface call in the
            // same process returns it directly instead of a proxy.
            attachInterface(this, "com.miui.apppredict.IAppPredict");
        }

        /**
         * A null binder gives null. A binder that lives in this process and implements the
         * interface is returned as is. Any other binder is wrapped in a proxy that marshals each
         * call into a transaction.
         */
        public static IAppPredict asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.miui.apppredict.IAppPredict");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAppPredict)) {
                return new AppPredictProxy(iBinder);
            }
            return (IAppPredict) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every call code from 1 up must carry the interface token the proxy writes first, and
            // a wrong token makes enforceInterface throw. INTERFACE_TRANSACTION lies outside this
            // range, so it is answered with the descriptor without any check.
            if (code >= 1 && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.apppredict.IAppPredict");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.apppredict.IAppPredict");
                return true;
            }
            // Code 3 reports a launch, code 2 an exit and code 1 requests a prediction. Any other
            // code goes to Binder's default handling, which can reject it.
            if (code != 1) {
                if (code != 2) {
                    if (code == 3) {
                        reportAppLaunch(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    return super.onTransact(code, data, reply, flags);
                }
                reportAppExit(data.readString());
                reply.writeNoException();
                return true;
            }
            // Reads in the same order the proxy writes: the label string first, then the callback
            // binder. The binder is turned back into a callback interface, or null if the caller
            // sent none.
            requestPrediction(data.readString(), IAppPredictCallBack.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        private static class AppPredictProxy implements IAppPredict {
            private IBinder remote;

            AppPredictProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void reportAppExit(String str) throws RemoteException {
                // The parcels come from a shared pool and are returned in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.apppredict.IAppPredict");
                    data.writeString(str);
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows on this side any exception the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportAppLaunch(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.apppredict.IAppPredict");
                    data.writeString(str);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestPrediction(String label, IAppPredictCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.apppredict.IAppPredict");
                    data.writeString(label);
                    // A null callback is sent as a null binder, and the stub turns it back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a two-way call that blocks until the receiving side has
                    // written its reply.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
