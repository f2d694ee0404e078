/*
 * Defines the binder interface of a service with seven calls: get and update a status, register a
 * state callback, open, close and check a session, and process a request. Clients wrap the service
 * binder with Stub.asInterface, and Proxy2 marshals each call under codes 1 to 7 in method order.
 * Stub.onTransact on the service side reads the same fields in the same order and dispatches to
 * the implementation. ParcelableHelper frames every parcelable with a presence int so null
 * arguments survive the trip. processRequest and updateStatus are in-out: the service echoes the
 * object after the int result and the proxy reads it back into the caller's object.
 */
package com.miui.tvm.aidl;

import memory.shared.SharedMemoryParcels;
import memory.shared.SharedMemoryCreators;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SharedMemory;

public interface ITvmManager extends android.os.IInterface {
    int closeSession(SessionModel session) throws android.os.RemoteException;

    int checkSession(SessionModel session) throws android.os.RemoteException;

    int getStatus() throws android.os.RemoteException;

    int openSession(SessionModel session, SharedMemory mem, IDravoViaUICallback cb) throws android.os.RemoteException;

    int processRequest(RequestModel request, ResponseModel response) throws android.os.RemoteException;

    void registerCallback(ITvmManagerCallback callback) throws RemoteException;

    int updateStatus(TvmStatusModel status) throws RemoteException;

    /**
     * Answers every call with 0 or does nothing, and has no binder, since asBinder returns null.
     */
    public static class Default implements ITvmManager {
        @Override
        public int getStatus() throws android.os.RemoteException {
            return 0;
        }

        @Override
        public void registerCallback(ITvmManagerCallback callback) throws android.os.RemoteException {
        }

        @Override
        public int openSession(SessionModel session, SharedMemory mem, IDravoViaUICallback cb) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public int closeSession(SessionModel session) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public int checkSession(SessionModel session) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public int processRequest(RequestModel request, ResponseModel response) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public int updateStatus(TvmStatusModel status) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Service side: an implementation extends this and supplies the seven methods, while
     * onTransact receives each incoming parcel from the binder framework.
     */
    public static abstract class Stub extends android.os.Binder implements ITvmManager {

        public Stub() {
            attachInterface(this, "com.miui.tvm.aidl.ITvmManager");
        }

        public static ITvmManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process this finds the Stub itself, so calls skip parceling;
            // elsewhere the binder is a remote reference and gets wrapped in Proxy2.
            IInterface iin = obj.queryLocalInterface("com.miui.tvm.aidl.ITvmManager");
            if (iin != null && (iin instanceof ITvmManager)) {
                return (ITvmManager) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Every call code 1 to 7 falls in this range, so each must carry the descriptor token
            // or enforceInterface throws before any argument is read.
            if (code >= 1 && code <= 0xffffff) {
                data.enforceInterface("com.miui.tvm.aidl.ITvmManager");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.tvm.aidl.ITvmManager");
                return true;
            }
            // Each case reads its arguments in exactly the order the matching Proxy2 method wrote
            // them; changing one side alone misreads every later field.
            switch (code) {
                case 1: {
                    int _result = getStatus();
                    // The no-exception marker must come before the result because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case 2: {
                    ITvmManagerCallback cb = ITvmManagerCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(cb);
                    // Nothing is written to the reply here, since the proxy sends code 2 with a
                    // null reply parcel.
                    break;
                }
                case 3: {
                    SessionModel session = (SessionModel) ParcelableHelper.readParcelable(data, SessionModel.CREATOR);
                    // readParcelable first consumes the presence int the proxy wrote, then the
                    // creator from SharedMemoryCreators reads the fields before
                    // SharedMemoryParcels converts the result.
                    SharedMemory mem = SharedMemoryParcels.toSharedMemory(ParcelableHelper.readParcelable(data, SharedMemoryCreators.getCreator()));
                    // A null binder yields a null cb, because asInterface returns null for null.
                    IDravoViaUICallback cb2 = IDravoViaUICallback.Stub.asInterface(data.readStrongBinder());
                    int _result2 = openSession(session, mem, cb2);
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    break;
                }
                case 4: {
                    SessionModel session2 = (SessionModel) ParcelableHelper.readParcelable(data, SessionModel.CREATOR);
                    int _result3 = closeSession(session2);
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    break;
                }
                case 5: {
                    SessionModel session3 = (SessionModel) ParcelableHelper.readParcelable(data, SessionModel.CREATOR);
                    int _result4 = checkSession(session3);
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    break;
                }
                case 6: {
                    RequestModel request = (RequestModel) ParcelableHelper.readParcelable(data, RequestModel.CREATOR);
                    // The response is also read from the incoming parcel, so the service starts
                    // from the contents the caller sent, or null if the caller sent none.
                    ResponseModel response = (ResponseModel) ParcelableHelper.readParcelable(data, ResponseModel.CREATOR);
                    int _result5 = processRequest(request, response);
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    // After the result, the response is written back into the reply, possibly
                    // filled in by processRequest, and the proxy reads it into its own response.
                    ParcelableHelper.writeParcelable(reply, response, 1);
                    break;
                }
                case 7: {
                    TvmStatusModel status = (TvmStatusModel) ParcelableHelper.readParcelable(data, TvmStatusModel.CREATOR);
                    int _result6 = updateStatus(status);
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    // As with processRequest, the status is echoed after the result, and the proxy
                    // reads it back into its own status.
                    ParcelableHelper.writeParcelable(reply, status, 1);
                    break;
                }
                default:
                    // Codes this interface does not define are left to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
            // Returning true tells the binder framework the code was handled and the reply is to
            // be sent back.
            return true;
        }

        /**
         * Each method obtains parcels, writes the interface token first and recycles the parcels
         * in finally, so they return to the pool even when transact throws.
         */
        private static class Proxy2 implements ITvmManager {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.ITvmManager");
                    // Flag 0 makes this a blocking call that returns only after the service has
                    // filled reply.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // One-way call: the service writes no reply for this transaction.
            @Override
            public void registerCallback(ITvmManagerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.ITvmManager");
                    // A null callback travels as a null binder, which the stub turns back into a
                    // null ITvmManagerCallback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int openSession(SessionModel session, SharedMemory mem, IDravoViaUICallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.ITvmManager");
                    ParcelableHelper.writeParcelable(data, session, 0);
                    // Framed like the session, with a presence int, so the stub's readParcelable
                    // can consume it with the SharedMemoryCreators creator.
                    ParcelableHelper.writeParcelable(data, mem, 0);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int closeSession(SessionModel session) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.ITvmManager");
                    ParcelableHelper.writeParcelable(data, session, 0);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int checkSession(SessionModel session) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.ITvmManager");
                    ParcelableHelper.writeParcelable(data, session, 0);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int processRequest(RequestModel request, ResponseModel response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.ITvmManager");
                    ParcelableHelper.writeParcelable(data, request, 0);
                    ParcelableHelper.writeParcelable(data, response, 0);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    // Reply layout for code 6 is exception marker, int result, presence int, then
                    // the response fields. For example, a result of 0 with a non-null response
                    // reads marker, 0, 1, fields, and readFromParcel overwrites response in place.
                    int _result = reply.readInt();
                    // The presence int is 0 only when the service held a null response, and then
                    // the caller's object is left as it was.
                    if (reply.readInt() != 0) {
                        response.readFromParcel(reply);
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateStatus(TvmStatusModel status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.tvm.aidl.ITvmManager");
                    ParcelableHelper.writeParcelable(data, status, 0);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    // Same layout as processRequest: result first, then a presence int and the
                    // echoed status fields.
                    int _result = reply.readInt();
                    if (reply.readInt() != 0) {
                        status.readFromParcel(reply);
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A nullable parcelable is written as int 1 followed by its fields, or as a lone int 0 for
     * null, and read back by the same rule.
     */
    abstract class ParcelableHelper {
        static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            return readNullableParcelable(in, creator);
        }

        /**
         * flags goes to writeToParcel unchanged: the proxies pass 0, and the stub's echoes pass 1,
         * which is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
         */
        static void writeParcelable(Parcel out, Parcelable value, int flags) {
            writeNullableParcelable(out, value, flags);
        }

        private static Object readNullableParcelable(Parcel in, Parcelable.Creator creator) {
            // Any nonzero marker counts as present, and the creator must read exactly the fields
            // writeToParcel wrote or every later read in the parcel goes out of step.
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }

        private static void writeNullableParcelable(Parcel out, Parcelable value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
                return;
            }
            out.writeInt(0);
        }
    }
}
