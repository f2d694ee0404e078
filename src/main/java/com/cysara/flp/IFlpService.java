/*
 * Defines the Binder contract through which a client asks a remote location service to start,
 * update and stop tracking, to set up and stop batching, to read its version and session status,
 * and to register location and session-status callbacks. On the client side, Stub.asInterface
 * wraps a remote IBinder in Proxy. Proxy writes the interface token and each argument into a
 * Parcel in a fixed order and sends it with a numeric transaction code. On the service side, a
 * subclass of Stub receives that Parcel in onTransact, checks the token, reads the arguments back
 * in the same order, calls the matching method and writes the reply. Default does nothing, and a
 * static default implementation held by Proxy, when non-null, answers calls that the remote side
 * does not handle.
 */
package com.cysara.flp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes 1 to 11 tie each method to its case in onTransact. A method's code and
 * argument order must match in Proxy and in onTransact, or the service reads the wrong fields.
 */
public interface IFlpService extends IInterface {
    void addSessionCallback(int mode, ISessionStatusCallback callback) throws RemoteException;

    int getSessionStatus(int mode) throws RemoteException;

    int getVersion() throws RemoteException;

    /**
     * Returns the int the service writes after the no-exception marker. A missing or unhandled
     * transaction yields the default implementation's answer when one is set.
     */
    int initBatching(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long sessionTimeMs) throws RemoteException;

    void registerLocationCallback(int flpId, int loiId, ILocationCallback callback, long sessionTimeInMs) throws RemoteException;

    /**
     * Unlike registerLocationCallback, the callback binder is sent first, before the session time
     * and the session id.
     */
    int registerBatchCallback(ILocationCallback callback, long sessionTimeInMs, int sessionId) throws RemoteException;

    void removeSessionCallback(ISessionStatusCallback callback) throws RemoteException;

    int startTracking(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long applicationTimeInMs, int desiredCourseAccuracyRange, long desiredVelocityAccuracyMetersPerSec) throws RemoteException;

    int stopBatching(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long sessionTimeMs) throws RemoteException;

    int updateTracking(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long applicationTimeInMs, int desiredCourseAccuracyRange, long desiredVelocityAccuracyMetersPerSec) throws RemoteException;

    void unregisterLocationCallback(int loiId, ILocationCallback callback) throws RemoteException;

    /**
     * Every void method does nothing and every int method returns 0. asBinder returns null, so no
     * Binder object stands behind an instance.
     */
    public static class Default implements IFlpService {
        public void registerLocationCallback(int flpId, int loiId, ILocationCallback callback, long sessionTimeInMs) throws RemoteException {
        }

        public int startTracking(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long applicationTimeInMs, int desiredCourseAccuracyRange, long desiredVelocityAccuracyMetersPerSec) throws RemoteException {
            return 0;
        }

        public IBinder asBinder() {
            return null;
        }

        public int getVersion() throws RemoteException {
            return 0;
        }

        public void unregisterLocationCallback(int loiId, ILocationCallback callback) throws RemoteException {
        }

        public int initBatching(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long sessionTimeMs) throws RemoteException {
            return 0;
        }

        public int stopBatching(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long sessionTimeMs) throws RemoteException {
            return 0;
        }

        public int getSessionStatus(int mode) throws RemoteException {
            return 0;
        }

        public int registerBatchCallback(ILocationCallback callback, long sessionTimeInMs, int sessionId) throws RemoteException {
            return 0;
        }

        public void addSessionCallback(int mode, ISessionStatusCallback callback) throws RemoteException {
        }

        public void removeSessionCallback(ISessionStatusCallback callback) throws RemoteException {
        }

        public int updateTracking(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long applicationTimeInMs, int desiredCourseAccuracyRange, long desiredVelocityAccuracyMetersPerSec) throws RemoteException {
            return 0;
        }
    }

    /**
     * A service subclasses Stub and implements the eleven methods. The constructor registers this
     * object under DESCRIPTOR, so asInterface called in the same process gets the object itself
     * rather than a Proxy.
     */
    public static abstract class Stub extends Binder implements IFlpService {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact. Both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.cysara.flp.IFlpService";

        /**
         * Client-side object that turns each interface call into a transaction on mRemote and, for
         * int methods, reads the result back from the reply Parcel.
         */
        private static class Proxy implements IFlpService {
            /**
             * Shared by all proxies. When non-null, it answers any call whose transact returns
             * false. While null, a false result falls through to readException and the reply read.
             */
            public static IFlpService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void registerLocationCallback(int flpId, int loiId, ILocationCallback callback, long sessionTimeInMs) throws RemoteException {
                // Parcels come from a pool and go back through recycle in the finally block, even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(flpId);
                    data.writeInt(loiId);
                    // A null callback is written as a null binder. The service's asInterface turns
                    // that back into a null callback.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    data.writeLong(sessionTimeInMs);
                    // Transaction 1. When transact returns false and a default implementation
                    // exists, the call is passed to it. Otherwise readException rethrows any
                    // exception that the service reported.
                    if (this.mRemote.transact(1, data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().registerLocationCallback(flpId, loiId, callback, sessionTimeInMs);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public int startTracking(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long applicationTimeInMs, int desiredCourseAccuracyRange, long desiredVelocityAccuracyMetersPerSec) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(trackingRequestCounter);
                    data.writeInt(loiId);
                    data.writeLong(intervalMillis);
                    data.writeInt(hpeMeters);
                    data.writeLong(applicationTimeInMs);
                    data.writeInt(desiredCourseAccuracyRange);
                    data.writeLong(desiredVelocityAccuracyMetersPerSec);
                    // Transaction 10. The seven arguments go out as int, int, long, int, long,
                    // int, long, the same order in which onTransact case 10 reads them.
                    if (!this.mRemote.transact(10, data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            int _result = Stub.getDefaultImpl().startTracking(trackingRequestCounter, loiId, intervalMillis, hpeMeters, applicationTimeInMs, desiredCourseAccuracyRange, desiredVelocityAccuracyMetersPerSec);
                            return _result;
                        }
                    }
                    // Example: if the service's startTracking returns 5, onTransact writes the
                    // no-exception marker and then 5, so readException passes and readInt returns
                    // 5 here.
                    _reply.readException();
                    int _result2 = _reply.readInt();
                    return _result2;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterLocationCallback(int loiId, ILocationCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(loiId);
                    // Transaction 2 sends only the id and the callback's binder. The service
                    // receives a callback object rebuilt from that binder, not the caller's own
                    // object.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(2, data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().unregisterLocationCallback(loiId, callback);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public int getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Transaction 3 carries only the interface token. The version is the single
                    // int in the reply.
                    if (!this.mRemote.transact(3, data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            int _result = Stub.getDefaultImpl().getVersion();
                            return _result;
                        }
                    }
                    _reply.readException();
                    int _result2 = _reply.readInt();
                    return _result2;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public int initBatching(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long sessionTimeMs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(trackingRequestCounter);
                    data.writeInt(loiId);
                    data.writeLong(intervalMillis);
                    data.writeInt(hpeMeters);
                    data.writeLong(sessionTimeMs);
                    // Transaction 4. The layout is int, int, long, int, long, the same as
                    // stopBatching, so both cases in onTransact read identically.
                    if (!this.mRemote.transact(4, data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            int _result = Stub.getDefaultImpl().initBatching(trackingRequestCounter, loiId, intervalMillis, hpeMeters, sessionTimeMs);
                            return _result;
                        }
                    }
                    _reply.readException();
                    int _result2 = _reply.readInt();
                    return _result2;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public int stopBatching(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long sessionTimeMs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(trackingRequestCounter);
                    data.writeInt(loiId);
                    data.writeLong(intervalMillis);
                    data.writeInt(hpeMeters);
                    data.writeLong(sessionTimeMs);
                    // Transaction 5 uses the same argument layout as initBatching and differs only
                    // in its code.
                    if (!this.mRemote.transact(5, data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            int _result = Stub.getDefaultImpl().stopBatching(trackingRequestCounter, loiId, intervalMillis, hpeMeters, sessionTimeMs);
                            return _result;
                        }
                    }
                    _reply.readException();
                    int _result2 = _reply.readInt();
                    return _result2;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public int getSessionStatus(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(mode);
                    // Transaction 6 sends the mode and reads back one int status.
                    if (!this.mRemote.transact(6, data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            int _result = Stub.getDefaultImpl().getSessionStatus(mode);
                            return _result;
                        }
                    }
                    _reply.readException();
                    int _result2 = _reply.readInt();
                    return _result2;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public int registerBatchCallback(ILocationCallback callback, long sessionTimeInMs, int sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeLong(sessionTimeInMs);
                    data.writeInt(sessionId);
                    // Transaction 7. The write order is binder, long, int, and case 7 of
                    // onTransact reads in that same order.
                    if (!this.mRemote.transact(7, data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            int _result = Stub.getDefaultImpl().registerBatchCallback(callback, sessionTimeInMs, sessionId);
                            return _result;
                        }
                    }
                    _reply.readException();
                    int _result2 = _reply.readInt();
                    return _result2;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void addSessionCallback(int mode, ISessionStatusCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The binder variable is filled only after mode is written, so the Parcel
                    // order stays token, mode, binder.
                    IBinder iBinder = null;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(mode);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Transaction 8. It is void, so after a handled transaction only readException
                    // is checked and nothing else is read.
                    if (this.mRemote.transact(8, data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().addSessionCallback(mode, callback);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public void removeSessionCallback(ISessionStatusCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Transaction 9 sends only the callback's binder. The service side gets a
                    // fresh object for that binder through asInterface.
                    if (this.mRemote.transact(9, data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().removeSessionCallback(callback);
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            public int updateTracking(int trackingRequestCounter, int loiId, long intervalMillis, int hpeMeters, long applicationTimeInMs, int desiredCourseAccuracyRange, long desiredVelocityAccuracyMetersPerSec) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(trackingRequestCounter);
                    data.writeInt(loiId);
                    data.writeLong(intervalMillis);
                    data.writeInt(hpeMeters);
                    data.writeLong(applicationTimeInMs);
                    data.writeInt(desiredCourseAccuracyRange);
                    data.writeLong(desiredVelocityAccuracyMetersPerSec);
                    // Transaction 11 has the same seven-argument layout as startTracking and
                    // differs only in its code.
                    if (!this.mRemote.transact(11, data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            int _result = Stub.getDefaultImpl().updateTracking(trackingRequestCounter, loiId, intervalMillis, hpeMeters, applicationTimeInMs, desiredCourseAccuracyRange, desiredVelocityAccuracyMetersPerSec);
                            return _result;
                        }
                    }
                    _reply.readException();
                    int _result2 = _reply.readInt();
                    return _result2;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder's local
         * interface under DESCRIPTOR is an IFlpService, so calls skip Parcel marshalling.
         * Otherwise it wraps the binder in a new Proxy.
         */
        public static IFlpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IFlpService)) {
                return new Proxy(obj);
            }
            return (IFlpService) iin;
        }

        /**
         * Reads Proxy's shared field, so every Proxy sees the same default implementation.
         */
        public static IFlpService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches on the code sent by Proxy. Each case checks the token, reads arguments in
         * write order, calls the subclass method, and then writes the no-exception marker and, for
         * int methods, the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with DESCRIPTOR, letting a caller learn which
            // interface this binder serves.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Declared once because cases 1 and 2 both assign it.
                ILocationCallback _arg2;
                switch (code) {
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        int _arg0 = data.readInt();
                        int _arg1 = data.readInt();
                        _arg2 = ILocationCallback.Stub.asInterface(data.readStrongBinder());
                        // The long is read inside the call, after the binder. This matches Proxy's
                        // write order because Java evaluates arguments left to right.
                        registerLocationCallback(_arg0, _arg1, _arg2, data.readLong());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        int _arg02 = data.readInt();
                        _arg2 = ILocationCallback.Stub.asInterface(data.readStrongBinder());
                        unregisterLocationCallback(_arg02, _arg2);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        int _result = getVersion();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        // Inline reads depend on left-to-right argument evaluation. Reordering
                        // them would swap the int and long fields and misread the Parcel.
                        int _result2 = initBatching(data.readInt(), data.readInt(), data.readLong(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(_result2);
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        int _result3 = stopBatching(data.readInt(), data.readInt(), data.readLong(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(_result3);
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        int _result4 = getSessionStatus(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(_result4);
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads the binder, then the long, then the int, as registerBatchCallback
                        // in Proxy writes them.
                        int _result5 = registerBatchCallback(ILocationCallback.Stub.asInterface(data.readStrongBinder()), data.readLong(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(_result5);
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        addSessionCallback(data.readInt(), ISessionStatusCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        removeSessionCallback(ISessionStatusCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        int _result6 = startTracking(data.readInt(), data.readInt(), data.readLong(), data.readInt(), data.readLong(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(_result6);
                        return true;
                    case 11:
                        data.enforceInterface(DESCRIPTOR);
                        int _result7 = updateTracking(data.readInt(), data.readInt(), data.readLong(), data.readInt(), data.readLong(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(_result7);
                        return true;
                    // Unknown codes go to Binder.onTransact, which returns false for codes it does
                    // not handle. The client's transact then returns false.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * attachInterface is what lets queryLocalInterface return this object to asInterface in
         * the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
    }
}
