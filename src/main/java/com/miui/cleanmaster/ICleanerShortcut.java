/*
 * Carries the same two-call Binder contract as com.miui.cleaner.ICleanerShortcut, but under the
 * descriptor com.miui.cleanmaster.ICleanerShortcut and with its transaction codes named as
 * constants. Stub.asInterface returns the local object when the binder lives in this process;
 * otherwise it wraps the binder in CleanmasterShortcutProxy. The proxy writes the descriptor
 * token, calls transact with the matching code, then reads back an exception and, for the query,
 * an int. Stub.onTransact does the reverse on the serving side, and
 * CleanerHandleService.CleanerShortcutImpl extends it. Changing a code or the descriptor on one
 * side alone breaks calls between processes.
 */
package com.miui.cleanmaster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICleanerShortcut extends IInterface {

    /**
     * The proxy writes this as the interface token and onTransact checks it; a caller using
     * another descriptor gets a SecurityException from enforceInterface.
     */
    public static final String DESCRIPTOR = "com.miui.cleanmaster.ICleanerShortcut";

    void createCleanerShortcut() throws RemoteException;

    boolean isCleanerShortcutCreated() throws RemoteException;

    public static class Default implements ICleanerShortcut {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void createCleanerShortcut() {
        }

        @Override
        public boolean isCleanerShortcutCreated() {
            return false;
        }
    }

    public static abstract class Stub extends Binder implements ICleanerShortcut {
        /**
         * Codes start at FIRST_CALL_TRANSACTION (1): the query is 1 and creation is 2, the same
         * numbering com.miui.cleaner uses.
         */
        static final int TRANSACTION_createCleanerShortcut = 2;
        static final int TRANSACTION_isCleanerShortcutCreated = 1;

        private static class CleanmasterShortcutProxy implements ICleanerShortcut {
            private IBinder binder;

            CleanmasterShortcutProxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void createCleanerShortcut() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Flags 0 makes the call synchronous, so the reply is complete before
                    // readException runs.
                    this.binder.transact(Stub.TRANSACTION_createCleanerShortcut, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCleanerShortcutCreated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean created = false;
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.binder.transact(Stub.TRANSACTION_isCleanerShortcutCreated, data, reply, 0);
                    reply.readException();
                    int readInt = reply.readInt();
                    // Any non-zero int counts as true, while onTransact writes only 1 or 0.
                    if (readInt != 0) {
                        created = true;
                    }
                    return created;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface find this object locally.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

       //通过AIDL来实现进程间通信
        public static ICleanerShortcut asInterface(IBinder iBinder) {
            IInterface queryLocalInterface;
            if (iBinder == null) {
                return null;
            }
            // 查询 com.miui.cleanmaster.ICleanerShortcut 的本地实现,同进程时直接返回
            queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // If nothing is registered locally, or the local object is of another type, the binder
            // is treated as remote and wrapped in a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICleanerShortcut)) {
                //进程间通信,返回一个 CleanmasterShortcutProxy 对象,通过拿到的 binder来实现 操作 通过aidl接口定义的 abstract对象
                return new CleanmasterShortcutProxy(iBinder);
            }
            return (ICleanerShortcut) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes 1 to LAST_CALL_TRANSACTION are token-checked; system codes such as
            // INTERFACE_TRANSACTION arrive without a token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION asks which descriptor this binder serves and is answered after
            // this block.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                boolean created = false;
                if (code == TRANSACTION_isCleanerShortcutCreated) {
                    created = isCleanerShortcutCreated();
                    reply.writeNoException();
                    // Encoded as 1 or 0 to match the proxy's readInt check.
                    reply.writeInt(created ? 1 : 0);
                    return true;
                } else if (code != TRANSACTION_createCleanerShortcut) {
                    // Codes other than 1 and 2 go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                } else {
                    createCleanerShortcut();
                    reply.writeNoException();
                    return true;
                }
            }
            // Reached only for INTERFACE_TRANSACTION.
            reply.writeString(DESCRIPTOR);
            return true;
        }


    }
}
