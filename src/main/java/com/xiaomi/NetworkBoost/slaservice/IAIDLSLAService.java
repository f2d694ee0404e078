/*
 * Defines a binder interface with nine calls for querying and changing per-app and global settings
 * and policies of a service, along with a client proxy and a server dispatcher that must agree on
 * the same wire format. A client gets an object from Stub.asInterface: SlaProxy when the binder is
 * remote, or the service object itself when it lives in the same process. The proxy writes the
 * descriptor token and the arguments into a parcel and makes a blocking call with a numbered code.
 * On the service side, Stub.onTransact reads the arguments in the same order, calls the subclass's
 * method and writes a status header followed by the result. Default answers every call locally
 * without any binder, and ParcelListWriter encodes the list that the service returns for code 4.
 */
package com.xiaomi.NetworkBoost.slaservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Each method is one remote call with its own code: isAppEnabled 1, removeApp 2, getServiceInfo 3,
 * getAppList 4, setEnabled 5, getWhitelist 6, isRunning 7, isTypeSupported 8 and setPolicy 9.
 */
public interface IAIDLSLAService extends IInterface {
    /**
     * On the service side, every element of the returned list is cast to Parcelable in
     * ParcelListWriter, so an element of any other type throws ClassCastException while the reply
     * is being written.
     */
    List getAppList() throws RemoteException;

    String getServiceInfo() throws RemoteException;

    /**
     * The service sends this list with writeStringList and the proxy reads it back as a list of
     * strings.
     */
    List getWhitelist() throws RemoteException;

    boolean isAppEnabled(String packageName) throws RemoteException;

    boolean isRunning() throws RemoteException;

    boolean isTypeSupported(int type) throws RemoteException;

    boolean removeApp(String packageName) throws RemoteException;

    boolean setEnabled(boolean enabled) throws RemoteException;

    /**
     * The arguments travel as type and then enable written as 1 or 0, and onTransact reads them
     * back in that same order.
     */
    boolean setPolicy(int type, boolean enable) throws RemoteException;

    /**
     * A fallback implementation that makes no binder calls: every boolean query answers false, and
     * the other queries and asBinder answer null.
     */
    public static class Default implements IAIDLSLAService {
        @Override
        public List getAppList() {
            return null;
        }

        @Override
        public String getServiceInfo() {
            return null;
        }

        @Override
        public List getWhitelist() {
            return null;
        }

        @Override
        public boolean isAppEnabled(String packageName) {
            return false;
        }

        @Override
        public boolean removeApp(String packageName) {
            return false;
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            return false;
        }

        @Override
        public boolean setPolicy(int type, boolean enable) {
            return false;
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isTypeSupported(int type) {
            return false;
        }
    }

    /**
     * Base class for the service side: a subclass implements the nine methods, and the constructor
     * registers the object under the descriptor so that asInterface in the same process hands back
     * the object itself.
     */
    public static abstract class Stub extends Binder implements IAIDLSLAService {
        /**
         * These numbers are the wire contract shared with callers. The proxy below uses the
         * literals 1 to 9, which must stay equal to the codes handled in onTransact.
         */
        private static final int TRANSACTION_isTypeSupported = 8;
        private static final int TRANSACTION_setPolicy = 9;

        /**
         * Client side of the interface: each method writes the token and its arguments, makes a
         * synchronous call with flags 0, rethrows any exception the service reported, then reads
         * the result from the reply.
         */
        private static class SlaProxy implements IAIDLSLAService {
            /**
             * The remote object that every call goes through; asBinder returns it.
             */
            private IBinder binder;

            SlaProxy(IBinder remote) {
                this.binder = remote;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public boolean setPolicy(int type, boolean enable) throws RemoteException {
                // The result starts as false, and any nonzero int in the reply makes it true,
                // which matches the 1 or 0 that the Stub writes.
                boolean b2 = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must equal the descriptor because enforceInterface in onTransact
                    // rejects a parcel whose token differs.
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    data.writeInt(type);
                    data.writeInt(enable ? 1 : 0);
                    // Code 9 has the same value as TRANSACTION_setPolicy, which is the case in
                    // onTransact that reads type and enable.
                    this.binder.transact(9, data, reply, 0);
                    // readException has to run before the result is read: it consumes the status
                    // header that writeNoException wrote, or it throws the exception the service
                    // sent back.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        b2 = true;
                    }
                    return b2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public boolean isTypeSupported(int type) throws RemoteException {
                boolean b2 = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    data.writeInt(type);
                    // Code 8 carries only the type int after the token.
                    this.binder.transact(8, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        b2 = true;
                    }
                    return b2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public boolean isRunning() throws RemoteException {
                boolean b2 = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    // Code 7 carries nothing after the token.
                    this.binder.transact(7, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        b2 = true;
                    }
                    return b2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public boolean isAppEnabled(String packageName) throws RemoteException {
                boolean b2 = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    data.writeString(packageName);
                    // Code 1 sends the package name as a string, and onTransact reads it back with
                    // readString.
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        b2 = true;
                    }
                    return b2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public boolean removeApp(String packageName) throws RemoteException {
                boolean b2 = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    data.writeString(packageName);
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        b2 = true;
                    }
                    return b2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public String getServiceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                    // If the service wrote a null string, this call returns null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public List getAppList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    // The call is still made, and readException still surfaces a failure on the
                    // service side, even though the list body stays unread.
                    this.binder.transact(4, data, reply, 0);
                    reply.readException();
                    // The entries are written by their own writeToParcel, and their type is not in
                    // this tree, so they cannot be read back here.
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public boolean setEnabled(boolean enabled) throws RemoteException {
                boolean b2 = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    data.writeInt(enabled ? 1 : 0);
                    // The flag goes out as 1 or 0 with code 5, and onTransact turns any nonzero
                    // int back into true.
                    this.binder.transact(5, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        b2 = true;
                    }
                    return b2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService
            public List getWhitelist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    this.binder.transact(6, data, reply, 0);
                    reply.readException();
                    // createStringArrayList returns null when the service sent a null list, and a
                    // new ArrayList of the strings otherwise.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under the descriptor is what lets queryLocalInterface find this object
            // in asInterface.
            attachInterface(this, "com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
        }

        /**
         * A null binder gives null. A binder that already implements the interface locally is
         * returned as it is. Any other binder is wrapped in a new SlaProxy, so a binder from
         * another process always goes through marshalling.
         */
        public static IAIDLSLAService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
            if (iin == null || !(iin instanceof IAIDLSLAService)) {
                return new SlaProxy(obj);
            }
            return (IAIDLSLAService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes from 1 to 16777215 check the token, so code 1598968902, which lies
            // outside that range, is answered without reading one.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
            }
            switch (code) {
                // Writes only the descriptor string, so a caller can ask which interface this
                // binder serves.
                case 1598968902:
                    reply.writeString("com.xiaomi.NetworkBoost.slaservice.IAIDLSLAService");
                    return true;
                case 1:
                    // The reads mirror the proxy's writes exactly: reading one field out of order
                    // would shift every field after it.
                    boolean _result0 = isAppEnabled(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result0 ? 1 : 0);
                    return true;
                case 2:
                    boolean _result1 = removeApp(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                case 3:
                    String _result = getServiceInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 4:
                    List _result2 = getAppList();
                    reply.writeNoException();
                    // Flags 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, and it is passed on to
                    // each element's writeToParcel.
                    ParcelListWriter.writeList(reply, _result2, 1);
                    return true;
                case 5:
                    boolean _result3 = setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                case 6:
                    List<String> _result4 = getWhitelist();
                    reply.writeNoException();
                    reply.writeStringList(_result4);
                    return true;
                case 7:
                    boolean _result5 = isRunning();
                    reply.writeNoException();
                    reply.writeInt(_result5 ? 1 : 0);
                    return true;
                case TRANSACTION_isTypeSupported:
                    boolean _result6 = isTypeSupported(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result6 ? 1 : 0);
                    return true;
                case TRANSACTION_setPolicy:
                    // Java evaluates arguments from left to right, so the first readInt is type
                    // and the second is the enable flag, as the proxy wrote them.
                    boolean _result7 = setPolicy(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result7 ? 1 : 0);
                    return true;
                default:
                    // Codes not handled above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Encodes a nullable list of Parcelables: -1 for a null list, otherwise the count followed by
     * each element as 1 plus its own fields, or 0 for a null element. For example, the list [a,
     * null] is written as 2, 1, a's fields, 0.
     */
    public static abstract class ParcelListWriter {
        static void writeList(Parcel parcel, List<? extends Parcelable> list, int flags) {
            writeListItems(parcel, list, flags);
        }

        private static void writeListItems(Parcel parcel, List<? extends Parcelable> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int size = list.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; i++) {
                writeParcelable(parcel, (Parcelable) list.get(i), flags);
            }
        }

        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int parcelableFlags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, parcelableFlags);
                return;
            }
            // A null element costs only this marker, so the reader has to check the marker before
            // it tries to read any fields.
            parcel.writeInt(0);
        }
    }
}
