/*
 * Binder interface that lets one process report photo-cast events to another: init, end, an error
 * code and a display count. Stub.asInterface hands back the Stub subclass itself when it lives in
 * the same process, otherwise a Proxy that packs each call into a Parcel and sends it through
 * IBinder.transact. Stub.onTransact on the receiving side unpacks the Parcel and calls the
 * matching abstract method, so transaction codes and argument order must agree on both sides. A
 * process-wide default implementation can answer calls the remote side does not handle.
 */
package com.drariro.sdk.photo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPhotoCastCallback extends IInterface {
    void onInit() throws RemoteException;

    void onEnd() throws RemoteException;

    void onError(int type) throws RemoteException;

    void onDisplayNum(int num) throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null, so it carries no binder of its own.
     */
    class Default implements IPhotoCastCallback {
        @Override
        public void onInit() throws RemoteException {
        }

        @Override
        public void onEnd() throws RemoteException {
        }

        @Override
        public void onError(int type) throws RemoteException {
        }

        @Override
        public void onDisplayNum(int num) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IPhotoCastCallback {
        private static final String DESCRIPTOR = "com.drariro.sdk.photo.IPhotoCastCallback";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and identify the method on the wire, e.g.
         * onError travels as FIRST_CALL_TRANSACTION + 2; a sender and receiver using different
         * numbering would call the wrong method.
         */
        static final int TRANSACTION_onInit = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDisplayNum = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // same-process callers get the object directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPhotoCastCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local object implementing the interface is returned as is, with no Parcel traffic;
            // any other binder is wrapped in a Proxy that marshals the calls.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IPhotoCastCallback) {
                return (IPhotoCastCallback) iInterface;
            }
            return new Proxy(binder);
        }

        public static IPhotoCastCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query so a client can check which interface
                // this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onInit:
                    // Each case checks the interface token the Proxy wrote, reads arguments in the
                    // order they were written, calls the method and writes the no-exception marker
                    // that the Proxy's readException consumes.
                    data.enforceInterface(DESCRIPTOR);
                    onInit();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onEnd:
                    data.enforceInterface(DESCRIPTOR);
                    onEnd();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // For onError(7) the Parcel holds the token and then the int 7, so readInt
                    // yields 7 and onError(7) runs here.
                    int errCode = data.readInt();
                    onError(errCode);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDisplayNum:
                    data.enforceInterface(DESCRIPTOR);
                    int total = data.readInt();
                    onDisplayNum(total);
                    reply.writeNoException();
                    return true;
                default:
                    // Unrecognised codes go to Binder's own handling, which returns false for
                    // them; the Proxy then sees transact report the call as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Only the first non-null implementation is kept; later calls, and calls with null, return
         * false and leave it unchanged. It lives in a static field, so it applies to every Proxy
         * in the process.
         */
        public static boolean setDefaultImpl(IPhotoCastCallback impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        private static class Proxy implements IPhotoCastCallback {
            private IBinder mRemote;
            public static IPhotoCastCallback sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onInit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply. If transact
                    // reports the code as unhandled and a default implementation is set, the call
                    // is served locally and the reply is never read.
                    boolean isSuccess = mRemote.transact(TRANSACTION_onInit, data, reply, 0);
                    if (!isSuccess && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onInit();
                        return;
                    }
                    // Rethrows any exception the receiving side wrote into the reply, otherwise
                    // consumes the no-exception marker.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool on every path, including the early return
                    // and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEnd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean isSuccess = mRemote.transact(TRANSACTION_onEnd, data, reply, 0);
                    if (!isSuccess && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEnd();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    boolean isSuccess = mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    if (!isSuccess && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(type);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDisplayNum(int num) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(num);
                    boolean isSuccess = mRemote.transact(TRANSACTION_onDisplayNum, data, reply, 0);
                    if (!isSuccess && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDisplayNum(num);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
