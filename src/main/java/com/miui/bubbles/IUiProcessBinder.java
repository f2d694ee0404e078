/*
 * Defines a two-method binder interface with a hand-written Stub and Proxy in the usual AIDL
 * shape. On the sending side, Proxy writes the interface token and then each Parcelable as a 0/1
 * presence flag followed by its contents. It sends the transaction one-way with no reply parcel.
 * On the receiving side, Stub checks the token, reads the fields back in the same order and calls
 * the matching method, so the write order in Proxy and the read order in onTransact must stay in
 * step.
 */
package com.miui.bubbles;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Binder from the notification listener's process to the bubbles UI process (BubblesService):
 * hands posted and removed notifications over, one-way.
 */
public interface IUiProcessBinder extends IInterface {
    void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.RankingMap ranking) throws RemoteException;

    void onNotificationRemoved(StatusBarNotification sbn) throws RemoteException;

    abstract class Stub extends Binder implements IUiProcessBinder {
        private static final String DESCRIPTOR = "com.miui.bubbles.IUiProcessBinder";
        /**
         * Transaction codes shared by Proxy and Stub: posted is the first call code and removed is
         * the next.
         */
        static final int TRANSACTION_POSTED = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_REMOVED = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUiProcessBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder in the same process is used as it is, and any other binder is wrapped in a
            // Proxy that parcels each call.
            return local instanceof IUiProcessBinder ? (IUiProcessBinder) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_POSTED || code == TRANSACTION_REMOVED) {
                // Throws SecurityException when the sender's interface token differs from
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                // A flag of 0 means the sender passed null, and any other value is followed by the
                // parcelled notification.
                StatusBarNotification sbn = data.readInt() != 0 ? StatusBarNotification.CREATOR.createFromParcel(data) : null;
                if (code == TRANSACTION_REMOVED) {
                    onNotificationRemoved(sbn);
                } else {
                    // For a posted notification, the ranking map follows with its own flag,
                    // matching the Proxy's second writeNullable.
                    onNotificationPosted(sbn, data.readInt() != 0
                            ? NotificationListenerService.RankingMap.CREATOR.createFromParcel(data) : null);
                }
                // No reply is written, since both calls are one-way.
                return true;
            }
            // Any other code, including framework codes such as INTERFACE_TRANSACTION, goes to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUiProcessBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.RankingMap ranking) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeNullable(data, sbn);
                    writeNullable(data, ranking);
                    // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is
                    // needed and the receiver's exceptions don't come back to this caller.
                    remote.transact(TRANSACTION_POSTED, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onNotificationRemoved(StatusBarNotification sbn) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeNullable(data, sbn);
                    remote.transact(TRANSACTION_REMOVED, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes 1 and then the object, or only 0 for null, which is the layout onTransact
             * reads back.
             */
            private static void writeNullable(Parcel data, android.os.Parcelable value) {
                if (value == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                }
            }
        }
    }
}
