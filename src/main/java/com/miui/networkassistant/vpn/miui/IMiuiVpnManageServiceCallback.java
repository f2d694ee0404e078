/*
 * Receives the accelerator service's VPN callbacks over Binder. Stub turns each transaction into a
 * call on the implementer, with codes numbered from FIRST_CALL_TRANSACTION in declaration order.
 * isVpnConnected is the only method that puts a value in the reply. The other methods deliver
 * coupons, delay and state, and send back an empty success reply.
 */
package com.miui.networkassistant.vpn.miui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback binder that the accelerator service calls with the VPN state, delay and coupons.
 */
public interface IMiuiVpnManageServiceCallback extends IInterface {
    String DESCRIPTOR = "com.miui.networkassistant.vpn.miui.IMiuiVpnManageServiceCallback";

    boolean isVpnConnected() throws RemoteException;

    void onQueryCouponsResult(int result, List coupons) throws RemoteException;

    void onTimeDelay(String delay) throws RemoteException;

    void onVpnStateChanged(int type, int state, String info) throws RemoteException;

    abstract class Stub extends Binder implements IMiuiVpnManageServiceCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    // Writes the no-exception header and then the flag as int 1 or 0, the order in
                    // which a caller reads them.
                    boolean connected = isVpnConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                // The list is unparceled with the Stub's class loader, so its elements must be
                // types that loader can load; it arrives untyped.
                case 1: onQueryCouponsResult(data.readInt(), data.readArrayList(getClass().getClassLoader())); break;
                case 2: onTimeDelay(data.readString()); break;
                // The arguments are read as type, state and info, in that order.
                case 3: onVpnStateChanged(data.readInt(), data.readInt(), data.readString()); break;
                default: return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    }
}
