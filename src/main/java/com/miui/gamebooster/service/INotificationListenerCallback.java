/*
 * Declares the two notification callbacks and a Stub that decodes incoming Binder transactions
 * into them: code 1 calls the posted callback and code 2 the removed one. Subclasses supply the
 * two methods. Nothing is written to the reply for either code.
 */
package com.miui.gamebooster.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

/**
 * Binder callback the system notification service calls for each posted (code 1) and removed
 * (code 2) notification while the game booster listens.
 */
public interface INotificationListenerCallback extends IInterface {
    String DESCRIPTOR = "com.miui.gamebooster.service.INotificationListenerCallback";

    void onNotificationPostedCallBack(StatusBarNotification statusBarNotification) throws RemoteException;

    void onNotificationRemovedCallBack(StatusBarNotification statusBarNotification) throws RemoteException;

    abstract class Stub extends Binder implements INotificationListenerCallback {
        public Stub() {
            // Registers this object under DESCRIPTOR, so a lookup in the same process finds it as
            // the local interface.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the interface query with the descriptor string.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1 || code == 2) {
                // Rejects a parcel written for another interface token before reading from it.
                data.enforceInterface(DESCRIPTOR);
                // A non-zero int precedes a parcelled notification and 0 stands for null, so both
                // callbacks can receive null.
                StatusBarNotification sbn = data.readInt() != 0 ? StatusBarNotification.CREATOR.createFromParcel(data) : null;
                if (code == 1) {
                    onNotificationPostedCallBack(sbn);
                } else {
                    onNotificationRemovedCallBack(sbn);
                }
                return true;
            }
            // Any other code is left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
