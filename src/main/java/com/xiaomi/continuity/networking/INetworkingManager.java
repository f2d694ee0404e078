/*
 * Defines a binder IPC contract for a networking manager service: registering listeners,
 * publishing and removing business service info, querying trusted and local device info, updating
 * a policy and reading properties. Callers get an instance from Stub.asInterface, which returns
 * the object itself when it lives in the same process and otherwise wraps the IBinder in a Proxy.
 * A Proxy writes the interface token and each argument into a Parcel, sends it under a fixed
 * transaction code, then reads an exception header and the result from the reply. Stub.onTransact
 * reads the same fields in the same order on the service side and calls the concrete method, so
 * both sides must agree on codes and field order. A process-wide fallback, settable once through
 * setDefaultImpl, is used by a Proxy when a transaction is not handled.
 */
package com.xiaomi.continuity.networking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.continuity.ServiceName;

import java.util.List;

/** Networking manager binder interface. */
public interface INetworkingManager extends IInterface {
    /** Default implementation for INetworkingManager. */
    class Default implements INetworkingManager {
        /**
         * Every method of Default returns 0, null or nothing and makes no IPC call, so an instance
         * can be passed to Stub.setDefaultImpl as the fallback a Proxy uses when its transaction
         * is not handled.
         */
        @Override
        public int addServiceListener(String key, IServiceListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public void removeServiceListener(IServiceListener listener) throws RemoteException {
        }

        @Override
        public int addServiceInfo(BusinessServiceInfo info, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public int removeServiceInfo(BusinessServiceInfo info, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public BusinessServiceInfo getServiceInfo(String mac, ServiceName name) throws RemoteException {
            return null;
        }

        @Override
        public TrustedDeviceInfo getTrustedDeviceInfo(String mac) throws RemoteException {
            return null;
        }

        @Override
        public TrustedDeviceInfo getLocalDeviceInfo() throws RemoteException {
            return null;
        }

        @Override
        public List<TrustedDeviceInfo> getTrustedDeviceList() throws RemoteException {
            return null;
        }

        @Override
        public List<BusinessServiceInfo> getServiceInfoList(String mac) throws RemoteException {
            return null;
        }

        @Override
        public int updateNetworkingPolicy(int policy, String packageName) throws RemoteException {
            return 0;
        }

        @Override
        public int getIntProperty(String key, int defaultValue, String packageName) throws RemoteException {
            return 0;
        }

        @Override
        public String getStringProperty(String key, int defaultValue, String packageName) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class */
    abstract class Stub extends Binder implements INetworkingManager {
        /**
         * This token is written first into every request and checked by enforceInterface on
         * arrival. It is also the key attachInterface registers, which is how queryLocalInterface
         * recognises a local object.
         */
        private static final java.lang.String DESCRIPTOR = "com.xiaomi.continuity.networking.INetworkingManager";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface on this binder
            // return the object itself. That lets asInterface skip the Proxy and call methods
            // directly inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.continuity.networking.INetworkingManager interface,
         * generating a proxy if needed.
         */
        public static INetworkingManager asInterface(IBinder obj) {
            // A null binder yields a null interface, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only for a binder attached in this process
            // under the same descriptor. In that case calls go straight to the object, and
            // arguments are passed by reference instead of being parceled.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof INetworkingManager))) {
                return ((INetworkingManager) iin);
            }
            // In any other case, either a binder from another process or a local one of another
            // type, the binder is wrapped in a Proxy that parcels every call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so the object handed to other processes is this
            // instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case below reads arguments in exactly the order the matching Proxy method
            // writes them. Reordering one side without the other makes later reads pick up the
            // wrong fields.
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the standard descriptor query without any token check, so a client can
                // ask which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_addServiceListener: {
                    // enforceInterface consumes the token the Proxy wrote first and throws a
                    // SecurityException if it does not match DESCRIPTOR. Only then are the real
                    // arguments read.
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    IServiceListener _arg1;
                    // The listener arrives as a binder. asInterface turns it into a local object
                    // or a Proxy, through which the service can call back into the client. A null
                    // binder gives a null listener.
                    _arg1 = IServiceListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.addServiceListener(_arg0, _arg1);
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before it reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // This is the only void call. The reply carries just the exception header, which
                // the Proxy still reads so that errors reach the caller.
                case TRANSACTION_removeServiceListener: {
                    data.enforceInterface(descriptor);
                    IServiceListener _arg0;
                    _arg0 = IServiceListener.Stub.asInterface(data.readStrongBinder());
                    this.removeServiceListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addServiceInfo: {
                    data.enforceInterface(descriptor);
                    BusinessServiceInfo _arg0;
                    // A nullable Parcelable is preceded by an int marker: 0 means null and nothing
                    // follows, while non-zero means the object's fields follow. For example, a
                    // Proxy call with null info writes 0 and then the string, so this reads 0,
                    // sets null and then readString gets the string.
                    if ((0 != data.readInt())) {
                        _arg0 = BusinessServiceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1 = data.readString();
                    int _result = this.addServiceInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Uses the same wire layout as addServiceInfo, with a marker, optional fields and
                // then a string, but dispatches to removeServiceInfo.
                case TRANSACTION_removeServiceInfo: {
                    data.enforceInterface(descriptor);
                    BusinessServiceInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = BusinessServiceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1 = data.readString();
                    int _result = this.removeServiceInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Reads the string first and then the marker for ServiceName, mirroring the Proxy,
                // which writes the string before the optional name.
                case TRANSACTION_getServiceInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ServiceName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ServiceName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    BusinessServiceInfo _result = this.getServiceInfo(_arg0, _arg1);
                    reply.writeNoException();
                    // The result uses the same marker scheme as arguments: 1 followed by the
                    // object's fields, or a lone 0 when the implementation returned null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being returned from a call rather than passed in.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same reply shape as getServiceInfo: a marker and then optional TrustedDeviceInfo
                // fields. The only argument is one string.
                case TRANSACTION_getTrustedDeviceInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    TrustedDeviceInfo _result = this.getTrustedDeviceInfo(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Takes no arguments beyond the token, and its reply holds a marker plus an
                // optional TrustedDeviceInfo.
                case TRANSACTION_getLocalDeviceInfo: {
                    data.enforceInterface(descriptor);
                    TrustedDeviceInfo _result = this.getLocalDeviceInfo();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getTrustedDeviceList: {
                    data.enforceInterface(descriptor);
                    List<TrustedDeviceInfo> _result = this.getTrustedDeviceList();
                    reply.writeNoException();
                    // writeTypedList writes an element count and then each element. A null list is
                    // written as count -1, which the Proxy's createTypedArrayList turns back into
                    // null, and an empty list stays empty.
                    reply.writeTypedList(_result);
                    return true;
                }
                // Same list encoding as getTrustedDeviceList, preceded by a single string
                // argument.
                case TRANSACTION_getServiceInfoList: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<BusinessServiceInfo> _result = this.getServiceInfoList(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_updateNetworkingPolicy: {
                    data.enforceInterface(descriptor);
                    // The int policy is read before the string, matching the Proxy's write order.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _result = this.updateNetworkingPolicy(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getIntProperty: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // The int default is read between the two strings, mirroring the Proxy's write
                    // order of string, int, string.
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    int _result = this.getIntProperty(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getStringProperty: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _result = this.getStringProperty(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // writeString accepts null, and the Proxy's readString then returns null, so a
                    // null result crosses unchanged.
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder.onTransact, which handles the framework's
                    // own codes and returns false for the rest. That false result is what a Proxy
                    // sees as an unhandled transaction.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements INetworkingManager {
            /**
             * Static, so a single fallback is shared by all Proxy instances in the process. It is
             * written only through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static INetworkingManager sDefaultImpl;
            /**
             * The binder every transaction is sent to, and also what asBinder returns, so passing
             * a Proxy onward passes the remote binder itself.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same token this proxy writes at the start of each request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int addServiceListener(String key, IServiceListener listener) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block.
                // This happens whether the method returns a result, delegates to the fallback or
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // A null listener is sent as a null binder, which the stub turns back into a
                    // null listener.
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addServiceListener, data, reply, 0);
                    // transact returns false when the remote side did not handle the code. If a
                    // fallback is set, the call is delegated to it and the unread reply is
                    // discarded. Without one, execution goes on to read whatever the reply holds.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().addServiceListener(key, listener);
                    }
                    // readException rethrows any exception the service side wrote in place of the
                    // no-exception header. It must run before the result is read.
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void removeServiceListener(IServiceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same null-to-null-binder rule as addServiceListener.
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeServiceListener, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // The fallback handles the void call, and the explicit return skips
                        // reading the reply, which holds nothing from a handled call.
                        getDefaultImpl().removeServiceListener(listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addServiceInfo(BusinessServiceInfo info, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The marker lets the stub tell null from a present object. Here 1 is written
                    // before the fields and 0 alone for null.
                    if ((info != null)) {
                        data.writeInt(1);
                        // Flag 0 marks an ordinary argument write, unlike the return-value flag
                        // the stub uses for results.
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The string goes after the optional object, which is the order the stub reads
                    // them in.
                    data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addServiceInfo, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().addServiceInfo(info, key);
                    }
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int removeServiceInfo(BusinessServiceInfo info, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        data.writeInt(1);
                        // Same marker and field encoding as addServiceInfo, sent under a different
                        // transaction code.
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeServiceInfo, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // On an unhandled transaction the call goes to the fallback when one is
                        // set, exactly as in addServiceInfo.
                        return getDefaultImpl().removeServiceInfo(info, key);
                    }
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public BusinessServiceInfo getServiceInfo(String mac, ServiceName name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BusinessServiceInfo _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string is written before the ServiceName marker, which is the order the
                    // stub's getServiceInfo case reads them in.
                    data.writeString(mac);
                    if ((name != null)) {
                        data.writeInt(1);
                        name.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getServiceInfo, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceInfo(mac, name);
                    }
                    reply.readException();
                    // A non-zero marker means the service returned an object and its fields
                    // follow. Zero means the service returned null.
                    if ((0 != reply.readInt())) {
                        _result = BusinessServiceInfo.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public TrustedDeviceInfo getTrustedDeviceInfo(String mac) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                TrustedDeviceInfo _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mac);
                    // Only the token and one string are sent, and the reply is decoded with the
                    // same marker rule as getServiceInfo.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getTrustedDeviceInfo, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getTrustedDeviceInfo(mac);
                    }
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        _result = TrustedDeviceInfo.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public TrustedDeviceInfo getLocalDeviceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                TrustedDeviceInfo _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing but the token is sent, because the call has no arguments.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getLocalDeviceInfo, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLocalDeviceInfo();
                    }
                    reply.readException();
                    // The TrustedDeviceInfo is rebuilt through its CREATOR only when the marker is
                    // non-zero. Otherwise the result is null.
                    if ((0 != reply.readInt())) {
                        _result = TrustedDeviceInfo.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public List<TrustedDeviceInfo> getTrustedDeviceList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<TrustedDeviceInfo> _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getTrustedDeviceList, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getTrustedDeviceList();
                    }
                    reply.readException();
                    // createTypedArrayList reads the count and then builds each element through
                    // the CREATOR. A count of -1 yields null, 0 yields an empty list and 2 yields
                    // two entries.
                    _result = reply.createTypedArrayList(TrustedDeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public List<BusinessServiceInfo> getServiceInfoList(String mac) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<BusinessServiceInfo> _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mac);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getServiceInfoList, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceInfoList(mac);
                    }
                    reply.readException();
                    // Decoded the same way as the trusted device list, so a null list from the
                    // service arrives as null here.
                    _result = reply.createTypedArrayList(BusinessServiceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int updateNetworkingPolicy(int policy, String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes before the string, matching the stub's read order.
                    data.writeInt(policy);
                    data.writeString(reason);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateNetworkingPolicy, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().updateNetworkingPolicy(policy, reason);
                    }
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getIntProperty(String name, int defaultValue, String callerName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    // The default value crosses to the service as a plain int, and any use of it
                    // is up to the service's implementation.
                    data.writeInt(defaultValue);
                    data.writeString(callerName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getIntProperty, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getIntProperty(name, defaultValue, callerName);
                    }
                    reply.readException();
                    // The returned int is read only after readException has confirmed that the
                    // service did not report an error.
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getStringProperty(String name, int defaultValue, String callerName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeInt(defaultValue);
                    data.writeString(callerName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getStringProperty, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getStringProperty(name, defaultValue, callerName);
                    }
                    reply.readException();
                    // readString returns null when the service wrote a null string.
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /** @hide */
        public static final int TRANSACTION_addServiceListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /** @hide */
        public static final int TRANSACTION_removeServiceListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        /** @hide */
        public static final int TRANSACTION_getTrustedDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
        /** @hide */
        public static final int TRANSACTION_getLocalDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);
        /** @hide */
        public static final int TRANSACTION_getTrustedDeviceList = (IBinder.FIRST_CALL_TRANSACTION + 4);
        /** @hide */
        public static final int TRANSACTION_getServiceInfo = (IBinder.FIRST_CALL_TRANSACTION + 5);
        /** @hide */
        public static final int TRANSACTION_addServiceInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
        /** @hide */
        public static final int TRANSACTION_removeServiceInfo = (IBinder.FIRST_CALL_TRANSACTION + 7);
        /** @hide */
        public static final int TRANSACTION_getServiceInfoList = (IBinder.FIRST_CALL_TRANSACTION + 8);
        /** @hide */
        public static final int TRANSACTION_updateNetworkingPolicy = (IBinder.FIRST_CALL_TRANSACTION + 9);
        /** @hide */
        public static final int TRANSACTION_getIntProperty = (IBinder.FIRST_CALL_TRANSACTION + 10);
        /** @hide */
        public static final int TRANSACTION_getStringProperty = (IBinder.FIRST_CALL_TRANSACTION + 11);

        /** Get the default implementation of INetworkingManager */
        public static INetworkingManager getDefaultImpl() {
            // Returns the shared fallback, which is null until a setDefaultImpl call succeeds.
            return Proxy.sDefaultImpl;
        }

        /** Set the default implementation for INetworkingManager */
        public static boolean setDefaultImpl(INetworkingManager impl) {
            // A fallback can be stored once per process. The first non-null impl is kept and true
            // is returned. Passing null returns false and leaves the slot empty for a later call.
            // Any call after a value is stored throws IllegalStateException, even when it passes
            // null.
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }
    }

    /**
     * Add a service listener for the given business.
     * @param businessName The name of the business.
     * @param serviceListener The service listener to be added.
     * @return result code.
     * @throws RemoteException Exception
     */
    int addServiceListener(String businessName, IServiceListener serviceListener) throws RemoteException;

    /**
     * Remove a service listener.
     * @param serviceListener The service listener to be removed.
     * @throws RemoteException Exception
     */
    void removeServiceListener(IServiceListener serviceListener) throws RemoteException;

    /**
     * Add service info.
     * @return result code.
     * @throws RemoteException Exception
     */
    int addServiceInfo(BusinessServiceInfo serviceInfo, String packageName) throws RemoteException;

    /**
     * Remove service info.
     * @return result code.
     * @throws RemoteException Exception
     */
    int removeServiceInfo(BusinessServiceInfo serviceInfo, String packageName) throws RemoteException;

    /**
     * Get service info of a device.
     * @return the service info, or null.
     * @throws RemoteException Exception
     */
    BusinessServiceInfo getServiceInfo(String deviceId, ServiceName serviceName) throws RemoteException;

    /**
     * Get the trusted device info corresponding to the deviceId.
     * @param deviceId id of the device to be queried.
     * @return the trusted device info, or null.
     * @throws RemoteException Exception
     */
    TrustedDeviceInfo getTrustedDeviceInfo(String deviceId) throws RemoteException;

    /**
     * Get the local device info.
     * @return the local device info, or null.
     * @throws RemoteException Exception
     */
    TrustedDeviceInfo getLocalDeviceInfo() throws RemoteException;

    /**
     * Get the trusted device info list.
     * @return TrustedDeviceInfo list, or null.
     * @throws RemoteException Exception
     */
    List<TrustedDeviceInfo> getTrustedDeviceList() throws RemoteException;

    /**
     * Get service info list by device id.
     * @param deviceId deviceId
     * @return service info list, or null.
     * @throws RemoteException exception
     */
    List<BusinessServiceInfo> getServiceInfoList(String deviceId) throws RemoteException;

    /**
     * Update the networking policy.
     * @return result code.
     * @throws RemoteException Exception
     */
    int updateNetworkingPolicy(int flag, String packageName) throws RemoteException;

    /**
     * Get an int property.
     * @param key property key
     * @param defaultValue default value
     * @param packageName app package name
     * @return the int value.
     * @throws RemoteException Exception
     */
    int getIntProperty(String key, int defaultValue, String packageName) throws RemoteException;

    /**
     * Get a string property.
     * @param key property key
     * @param defaultValue default value
     * @param packageName app package name
     * @return the string value.
     * @throws RemoteException Exception
     */
    String getStringProperty(String key, int defaultValue, String packageName) throws RemoteException;
}
