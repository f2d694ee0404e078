// Stand-in for the ad SDK's feedback callback, written from its callers in this tree.
package com.xiaomi.ad.feedback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IAdFeedbackListener extends IInterface {
    void onFinished(int action) throws RemoteException;

    abstract class Stub extends Binder implements IAdFeedbackListener {
        private static final String DESCRIPTOR = "com.xiaomi.ad.feedback.IAdFeedbackListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Remote binders give null here; a standard AIDL Stub wraps them in a Proxy.
         */
        public static IAdFeedbackListener asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAdFeedbackListener ? (IAdFeedbackListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
