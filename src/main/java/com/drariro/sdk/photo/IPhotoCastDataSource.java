/*
 * Binder interface through which one process asks another for the photo before or after a given
 * photo, with a looping flag. It follows the same layout as the callback interface in this
 * package: asInterface yields the local Stub or a marshalling Proxy, and onTransact decodes
 * requests and calls getPrevPhoto or getNextPhoto. Unlike the callback, each reply carries the
 * returned path as a string after the no-exception marker. A static default implementation answers
 * calls the remote side does not handle.
 */
package com.drariro.sdk.photo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPhotoCastDataSource extends IInterface {
    String getPrevPhoto(String photo, boolean looping) throws RemoteException;

    String getNextPhoto(String photo, boolean looping) throws RemoteException;

    /**
     * Null-returning implementation that can be registered through setDefaultImpl.
     */
    class Default implements IPhotoCastDataSource {
        @Override
        public String getPrevPhoto(String photo, boolean looping) throws RemoteException {
            return null;
        }

        @Override
        public String getNextPhoto(String photo, boolean looping) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IPhotoCastDataSource {
        private static final String DESCRIPTOR = "com.drariro.sdk.photo.IPhotoCastDataSource";

        /**
         * Prev is FIRST_CALL_TRANSACTION + 0 and next is + 1; the Proxy and onTransact must use
         * the same numbering.
         */
        static final int TRANSACTION_getPrevPhoto = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getNextPhoto = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPhotoCastDataSource asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IPhotoCastDataSource) {
                return (IPhotoCastDataSource) iInterface;
            }
            return new Proxy(binder);
        }

        public static IPhotoCastDataSource getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared once and shared by both cases, each of which assigns it before use.
            boolean isLooping;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPrevPhoto:
                    data.enforceInterface(DESCRIPTOR);
                    String path1 = data.readString();
                    // The boolean crosses as an int, so any non-zero value reads as true; the
                    // Proxy writes 1 or 0.
                    isLooping = data.readInt() != 0;
                    String prevPath = getPrevPhoto(path1, isLooping);
                    reply.writeNoException();
                    // The marker must precede the string because the Proxy calls readException
                    // before readString; a null path is written and read back as null.
                    reply.writeString(prevPath);
                    return true;
                case TRANSACTION_getNextPhoto:
                    data.enforceInterface(DESCRIPTOR);
                    String path2 = data.readString();
                    isLooping = data.readInt() != 0;
                    String nextPath = getNextPhoto(path2, isLooping);
                    reply.writeNoException();
                    reply.writeString(nextPath);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The first non-null implementation wins and is never replaced; later calls return false.
         */
        public static boolean setDefaultImpl(IPhotoCastDataSource impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        private static class Proxy implements IPhotoCastDataSource {
            private IBinder mRemote;
            public static IPhotoCastDataSource sDefaultImpl;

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
            public String getPrevPhoto(String photo, boolean looping) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(photo);
                    // Example: getPrevPhoto("b.jpg", false) sends the token, "b.jpg", then 0,
                    // which the Stub turns back into the same arguments.
                    data.writeInt(looping ? 1 : 0);
                    // If the remote reports the code as unhandled and a default is set, that
                    // default answers instead and the reply Parcel is not read.
                    boolean isSuccess = mRemote.transact(TRANSACTION_getPrevPhoto, data, reply, 0);
                    if (!isSuccess && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPrevPhoto(photo, looping);
                    }
                    // The exception header comes before the path, mirroring the order onTransact
                    // writes them.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // The finally block runs after readString has produced the String, so the path
                    // is already out of the Parcel before it is recycled.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getNextPhoto(String photo, boolean looping) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(photo);
                    data.writeInt(looping ? 1 : 0);
                    boolean isSuccess = mRemote.transact(TRANSACTION_getNextPhoto, data, reply, 0);
                    if (!isSuccess && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNextPhoto(photo, looping);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
