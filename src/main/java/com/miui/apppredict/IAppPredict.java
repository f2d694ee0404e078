package com.miui.apppredict;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for reporting app launches and exits and for asking for predictions.
 * Transaction codes: 1 requestPrediction, 2 reportAppExit, 3 reportAppLaunch; Stub and proxy must
 * agree on them.
 */
public interface IAppPredict extends IInterface {
    void reportAppExit(String str) throws RemoteException;

    void reportAppLaunch(String str) throws RemoteException;

    void requestPrediction(String str, IAppPredictCallBack iAppPredictCallBack) throws RemoteException;

    /**
     * No-op implementation; asBinder returns null, so it cannot be sent across processes.
     */
    class Default implements IAppPredict {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void reportAppExit(String str) throws RemoteException {
        }

        @Override
        public void reportAppLaunch(String str) throws RemoteException {
        }

        @Override
        public void requestPrediction(String str, IAppPredictCallBack iAppPredictCallBack) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements IAppPredict {
        public Stub() {
            attachInterface(this, "com.miui.apppredict.IAppPredict");
        }

        /**
         * Null binder gives null; a binder in the same process gives the local object, otherwise
         * calls go through a proxy.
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only user call codes carry the interface token to check; system codes above this
            // range do not.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.miui.apppredict.IAppPredict");
            }
            // Descriptor query: the reply is the interface name.
            if (i == 1598968902) {
                parcel2.writeString("com.miui.apppredict.IAppPredict");
                return true;
            }
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        reportAppLaunch(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    }
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                reportAppExit(parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            // A null callback binder arrives as a null callback.
            requestPrediction(parcel.readString(), IAppPredictCallBack.Stub.asInterface(parcel.readStrongBinder()));
            parcel2.writeNoException();
            return true;
        }

        private static class AppPredictProxy implements IAppPredict {
            private IBinder remote;

            AppPredictProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void reportAppExit(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must come first, since the receiving Stub checks it before reading
                    // arguments.
                    obtain.writeInterfaceToken("com.miui.apppredict.IAppPredict");
                    obtain.writeString(str);
                    // Flags 0 makes the call synchronous, so the reply holds any remote exception.
                    this.remote.transact(2, obtain, obtain2, 0);
                    // Rethrows an exception the remote side reported.
                    obtain2.readException();
                } finally {
                    // Both parcels are recycled even when the call throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void reportAppLaunch(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.apppredict.IAppPredict");
                    obtain.writeString(str);
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void requestPrediction(String str, IAppPredictCallBack iAppPredictCallBack) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.apppredict.IAppPredict");
                    obtain.writeString(str);
                    // Sends the callback's binder so the service can call it back; null is sent as
                    // a null binder.
                    obtain.writeStrongBinder(iAppPredictCallBack != null ? iAppPredictCallBack.asBinder() : null);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
