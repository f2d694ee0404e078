/*
 * Receives the voice changer service's callbacks over Binder. An implementation subclasses Stub
 * and hands its binder to the service, and each incoming transaction is dispatched to the matching
 * method on a binder thread. A method's transaction code is FIRST_CALL_TRANSACTION plus its
 * position in the declaration order, and arguments are read in the order the caller wrote them.
 * Both sides must therefore keep the same method order and argument order.
 */
package com.miui.networkassistant.vpn.miui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback binder that the accelerator's voice changer service calls with trial, user and page
 * events.
 */
public interface IMiuiVoiceChangeCallback extends IInterface {
    /**
     * The interface token that both sides write and check; changing it makes every call fail the
     * token check.
     */
    String DESCRIPTOR = "com.miui.networkassistant.vpn.miui.IMiuiVoiceChangeCallback";

    void onQueryTrialStateResult(int state, int days) throws RemoteException;

    void onQueryTwiceTrialStateResult(int state, String key, int days) throws RemoteException;

    void onRequestTrialResult(int result) throws RemoteException;

    void onServiceAvaliable(int voiceNumber) throws RemoteException;

    void onUserInfoRefresh() throws RemoteException;

    void onUserStatusRefresh(int status) throws RemoteException;

    void onWebPageDismiss() throws RemoteException;

    abstract class Stub extends Binder implements IMiuiVoiceChangeCallback {
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the token check, because that transaction
            // carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException when the caller's token differs, so a mismatched interface
            // fails before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // For example, FIRST_CALL_TRANSACTION + 1 lands on case 1, which reads an int, a
            // string and an int, in that order.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: onQueryTrialStateResult(data.readInt(), data.readInt()); break;
                case 1: onQueryTwiceTrialStateResult(data.readInt(), data.readString(), data.readInt()); break;
                case 2: onRequestTrialResult(data.readInt()); break;
                case 3: onServiceAvaliable(data.readInt()); break;
                case 4: onUserInfoRefresh(); break;
                case 5: onUserStatusRefresh(data.readInt()); break;
                case 6: onWebPageDismiss(); break;
                // Other codes go to Binder.onTransact, which handles the standard system
                // transactions and returns false for the rest.
                default: return super.onTransact(code, data, reply, flags);
            }
            // Every callback returns nothing, so the reply carries only the no-exception header.
            reply.writeNoException();
            return true;
        }
    }
}
