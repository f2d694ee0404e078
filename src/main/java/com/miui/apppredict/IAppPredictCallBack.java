/*
 * Defines the binder callback that carries a prediction result string back to the requester,
 * through a single call with code 1. Stub receives the call and passes the string to onResult. The
 * nested proxy writes the token and string and sends them. Default ignores the result.
 */
package com.miui.apppredict;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppPredictCallBack extends IInterface {
    void onResult(String result) throws RemoteException;

    class Default implements IAppPredictCallBack {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(String result) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements IAppPredictCallBack {
        public Stub() {
            // Lets asInterface in the same process find this object and call it directly, without
            // marshalling.
            attachInterface(this, "com.miui.apppredict.IAppPredictCallBack");
        }

        /**
         * A null binder gives null, a local implementation is returned directly, and any other
         * binder is wrapped in a proxy.
         */
        public static IAppPredictCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.miui.apppredict.IAppPredictCallBack");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAppPredictCallBack)) {
                return new AppPredictCallBackProxy(iBinder);
            }
            return (IAppPredictCallBack) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every user call code must carry the matching token; the descriptor query below is
            // outside this range and is answered without it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.apppredict.IAppPredictCallBack");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.apppredict.IAppPredictCallBack");
                return true;
            }
            // Only code 1 is handled here; any other code falls through to Binder's default
            // handling.
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the single string the proxy wrote and, once onResult returns without throwing,
            // writes an empty success reply.
            onResult(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class AppPredictCallBackProxy implements IAppPredictCallBack {
            private IBinder remote;

            AppPredictCallBackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.apppredict.IAppPredictCallBack");
                    data.writeString(result);
                    // Blocks until the receiver's onResult returns, then readException rethrows
                    // any exception it reported.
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
