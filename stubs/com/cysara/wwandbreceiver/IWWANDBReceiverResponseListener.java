// Stand-in for the binder listener that the WWAN database receiver service answers through (the
// interface com.cysara.wwandbreceiver.IWWANDBReceiver registers and removes it). Nothing in the
// tree implements or calls it beyond passing its binder, so it declares no call of its own.
package com.cysara.wwandbreceiver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IWWANDBReceiverResponseListener extends IInterface {
    abstract class Stub extends Binder implements IWWANDBReceiverResponseListener {
        private static final String DESCRIPTOR = "com.cysara.wwandbreceiver.IWWANDBReceiverResponseListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; the local object in the same process; else a proxy of the binder. */
        public static IWWANDBReceiverResponseListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWWANDBReceiverResponseListener) {
                return (IWWANDBReceiverResponseListener) iin;
            }
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
