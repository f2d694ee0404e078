package com.miui.apppredict;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that receives a prediction result as one string; transaction code 1 is onResult.
 */
public interface IAppPredictCallBack extends IInterface {
    void onResult(String str) throws RemoteException;

    /**
     * No-op implementation; asBinder returns null, so it cannot be sent across processes.
     */
    class Default implements IAppPredictCallBack {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(String str) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements IAppPredictCallBack {
        public Stub() {
            attachInterface(this, "com.miui.apppredict.IAppPredictCallBack");
        }

        /**
         * Null binder gives null; a binder in the same process gives the local object, otherwise a
         * proxy.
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only user call codes carry the interface token to check.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.miui.apppredict.IAppPredictCallBack");
            }
            // Descriptor query: the reply is the interface name.
            if (i == 1598968902) {
                parcel2.writeString("com.miui.apppredict.IAppPredictCallBack");
                return true;
            }
            if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            }
            onResult(parcel.readString());
            parcel2.writeNoException();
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
            public void onResult(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.apppredict.IAppPredictCallBack");
                    obtain.writeString(str);
                    // Flags 0 makes the call synchronous, so the caller waits for the receiver to
                    // finish.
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
