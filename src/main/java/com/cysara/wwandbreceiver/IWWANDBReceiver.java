/*
 * Defines a Binder IPC contract with five calls, through which a caller registers or removes a
 * response listener (optionally with a PendingIntent), delivers two result lists with an int, and
 * sets a result code. Stub.asInterface turns an IBinder into this interface, handing back the
 * local object when the binder lives in the same process and a proxy otherwise. The proxy writes
 * each argument into a Parcel and sends it under a fixed transaction code. Stub.onTransact on the
 * receiving side reads the same fields in the same order and calls the matching abstract method of
 * the concrete subclass.
 */
package com.cysara.wwandbreceiver;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * A concrete Stub subclass must implement the five abstract calls, which are declared both here
 * and after the nested types, plus asBinder from IInterface.
 */
public interface IWWANDBReceiver extends IInterface {
    /**
     * Over the proxy, the result is whatever boolean the remote implementation returned, sent back
     * as an int in which any nonzero value counts as true.
     */
    boolean setResponseListener(IWWANDBReceiverResponseListener listener) throws RemoteException;

    /**
     * The intent may be null; it travels as a 0/1 presence flag, followed by the PendingIntent's
     * own parcel data only when present.
     */
    boolean setResponseListenerWithIntent(IWWANDBReceiverResponseListener listener, PendingIntent intent) throws RemoteException;

    abstract class Stub extends Binder implements IWWANDBReceiver {
        /**
         * Every request starts with this token and is checked with enforceInterface on receipt, so
         * both sides must use the identical string or the call throws.
         */
        private static final String DESCRIPTOR = "com.cysara.wwandbreceiver.IWWANDBReceiver";

        // Client-side proxy that forwards calls to the remote binder, falling back to the default implementation.
        private static class ActivityInfo implements IWWANDBReceiver {
            /**
             * This is read only through Stub.getDefaultImpl, and only when transact returns false.
             */
            public static IWWANDBReceiver sDefaultImpl;
            private IBinder remote;

            ActivityInfo(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean setResponseListener(IWWANDBReceiverResponseListener listener) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first because onTransact calls enforceInterface before
                    // it reads any argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder, and the receiving Stub.asInterface
                    // then yields null rather than a proxy.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // A false from transact sends the call to a registered default implementation
                    // instead; in every other case the reply is parsed here.
                    if (this.remote.transact(Stub.TRANSACTION_setResponseListener, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Consumes the status header the stub wrote with writeNoException,
                        // rethrowing here any exception the remote side recorded instead.
                        reply.readException();
                        // The stub encodes the boolean as 1 or 0.
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().setResponseListener(listener);
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws, so neither may be used after this method returns.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean setResponseListenerWithIntent(IWWANDBReceiverResponseListener listener, PendingIntent intent) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The flag must precede the body to match onTransact. Example: with intent
                    // null the stub reads flag 0 and passes null; with an intent it reads 1 and
                    // rebuilds it through PendingIntent.CREATOR.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.remote.transact(Stub.TRANSACTION_setResponseListenerWithIntent, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().setResponseListenerWithIntent(listener, intent);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onResultsAvailable(List<BSLocationData> list, List<BSSpecialInfo> list2, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The lists go in this order, followed by the int. The stub decodes them with
                    // BSLocationData.CREATOR and then BSSpecialInfo.CREATOR, so swapping the
                    // writes would decode each list with the wrong creator.
                    data.writeTypedList(list);
                    data.writeTypedList(list2);
                    data.writeInt(i);
                    if (this.remote.transact(Stub.TRANSACTION_onResultsAvailable, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onResultsAvailable(list, list2, i);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void removeResponseListener(IWWANDBReceiverResponseListener iWWANDBReceiverResponseListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The binder written here is turned back into a listener by
                    // IWWANDBReceiverResponseListener.Stub.asInterface on the receiving side.
                    data.writeStrongBinder(iWWANDBReceiverResponseListener != null ? iWWANDBReceiverResponseListener.asBinder() : null);
                    if (this.remote.transact(Stub.TRANSACTION_removeResponseListener, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().removeResponseListener(iWWANDBReceiverResponseListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setResultCode(int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(resultCode);
                    // Flags 0 make this a blocking two-way call, so the caller waits for the
                    // remote method to finish even though no value comes back.
                    if (this.remote.transact(Stub.TRANSACTION_setResultCode, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setResultCode(resultCode);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * These codes are each method's identity on the wire. Proxy and stub share these
         * constants, so the numbers 1 to 5 must stay unique and unchanged for both sides.
         */
        private static final int TRANSACTION_onResultsAvailable = 3;
        private static final int TRANSACTION_removeResponseListener = 4;
        private static final int TRANSACTION_setResponseListener = 1;
        private static final int TRANSACTION_setResponseListenerWithIntent = 5;
        private static final int TRANSACTION_setResultCode = 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so same-process callers invoke it directly without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; the branch at the end
            // answers it by writing DESCRIPTOR.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_setResponseListener /*1*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The result is written as an int after the no-exception header, matching
                        // the proxy's readException followed by readInt.
                        boolean _result = setResponseListener(IWWANDBReceiverResponseListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    case TRANSACTION_setResultCode /*2*/:
                        data.enforceInterface(DESCRIPTOR);
                        setResultCode(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onResultsAvailable /*3*/:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the two lists and the int are
                        // read in the same order the proxy wrote them.
                        onResultsAvailable(data.createTypedArrayList(BSLocationData.CREATOR),
                                data.createTypedArrayList(BSSpecialInfo.CREATOR), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_removeResponseListener /*4*/:
                        data.enforceInterface(DESCRIPTOR);
                        removeResponseListener(IWWANDBReceiverResponseListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setResponseListenerWithIntent /*5*/:
                        data.enforceInterface(DESCRIPTOR);
                        IWWANDBReceiverResponseListener _listener = IWWANDBReceiverResponseListener.Stub.asInterface(data.readStrongBinder());
                        PendingIntent _intent;
                        // This mirrors the proxy's presence flag: 0 means no PendingIntent bytes
                        // follow.
                        if (data.readInt() != 0) {
                            _intent = PendingIntent.CREATOR.createFromParcel(data);
                        } else {
                            _intent = null;
                        }
                        boolean _result2 = setResponseListenerWithIntent(_listener, _intent);
                        reply.writeNoException();
                        reply.writeInt(_result2 ? 1 : 0);
                        return true;
                    default:
                        // Unknown codes fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * A null binder gives null. A same-process object that implements this interface is
         * returned as is. Any other binder is wrapped in a new proxy, through which every call
         * goes via transact.
         */
        public static IWWANDBReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IWWANDBReceiver)) {
                return new ActivityInfo(obj);
            }
            return (IWWANDBReceiver) iin;
        }

        /**
         * This returns null unless ActivityInfo.sDefaultImpl has been assigned.
         */
        public static IWWANDBReceiver getDefaultImpl() {
            return ActivityInfo.sDefaultImpl;
        }
    }

    /**
     * Answers every call without IPC: false for both registration calls, nothing for the void
     * calls, and null from asBinder.
     */
    class Default implements IWWANDBReceiver {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public boolean setResponseListener(IWWANDBReceiverResponseListener listener) throws android.os.RemoteException {
            return false;
        }

        @Override
        public boolean setResponseListenerWithIntent(IWWANDBReceiverResponseListener listener, android.app.PendingIntent intent) throws android.os.RemoteException {
            return false;
        }

        @Override
        public void onResultsAvailable(List<BSLocationData> list, List<BSSpecialInfo> list2, int i) throws RemoteException {
        }

        @Override
        public void removeResponseListener(IWWANDBReceiverResponseListener iWWANDBReceiverResponseListener) throws RemoteException {
        }

        @Override
        public void setResultCode(int resultCode) throws RemoteException {
        }
    }

    /**
     * Over the proxy, each list is written with writeTypedList and arrives as a new list built
     * from the parcel, with the int passed through unchanged.
     */
    void onResultsAvailable(List<BSLocationData> list, List<BSSpecialInfo> list2, int i) throws RemoteException;

    void removeResponseListener(IWWANDBReceiverResponseListener iWWANDBReceiverResponseListener) throws RemoteException;

    void setResultCode(int resultCode) throws RemoteException;
}
