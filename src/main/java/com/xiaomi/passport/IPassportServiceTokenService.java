/*
 * Defines a Binder contract for fetching and refreshing service tokens, checking login and account
 * state, and reading per-package account visibility across processes. The nested Stub is the
 * receiving side. It decodes each numbered transaction, calls the matching abstract method on the
 * implementing service, and writes the result back. Proxy2 is the sending side: it encodes
 * arguments under the same codes and decodes the reply, so both sides must agree on every code and
 * on the order of values in each parcel. Nullable objects travel as an int flag, 1 for present and
 * 0 for null, followed by the object's own parcel form when present.
 */
package com.xiaomi.passport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility;

/**
 * Each method maps to a fixed transaction code shared by Stub and Proxy2, from 1 for
 * getServiceToken to 7 for queryAccountVisibility, in declaration order.
 */
public interface IPassportServiceTokenService extends IInterface {
    ServiceTokenResult getServiceToken(String sid);

    ServiceTokenResult refreshServiceToken(ServiceTokenResult token);

    boolean isLoggedIn();

    boolean hasAccount();

    boolean hasValidAccount();

    XmAccountVisibility getAccountVisibility(String packageName);

    XmAccountVisibility queryAccountVisibility(String callingPackage);

    abstract class Stub extends Binder implements IPassportServiceTokenService {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            attachInterface(this, "com.xiaomi.passport.IPassportServiceTokenService");
        }

        public static IPassportServiceTokenService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object comes back and calls run directly without
            // parceling; otherwise calls go through a Proxy2 wrapping the remote binder.
            IInterface iin = obj.queryLocalInterface("com.xiaomi.passport.IPassportServiceTokenService");
            return (iin != null && iin instanceof IPassportServiceTokenService) ? (IPassportServiceTokenService) iin : new Proxy2(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Rejects the call unless the caller first wrote the same interface token, as
                    // every Proxy2 method does.
                    data.enforceInterface("com.xiaomi.passport.IPassportServiceTokenService");
                    ServiceTokenResult _result_get = getServiceToken(data.readString());
                    reply.writeNoException();
                    if (_result_get != null) {
                        reply.writeInt(1);
                        // Flag 1 is the platform's write-return-value flag, marking the object as
                        // a result rather than an argument.
                        _result_get.writeToParcel(reply, 1);
                        return true;
                    } else {
                        reply.writeInt(0);
                        return true;
                    }
                case 2:
                    data.enforceInterface("com.xiaomi.passport.IPassportServiceTokenService");
                    // Reads the presence flag written by Proxy2.refreshServiceToken; 0 means the
                    // caller passed null, which reaches the implementation unchanged.
                    ServiceTokenResult _arg02 = data.readInt() != 0 ? ServiceTokenResult.CREATOR.createFromParcel(data) : null;
                    ServiceTokenResult _result_refresh = refreshServiceToken(_arg02);
                    reply.writeNoException();
                    if (_result_refresh != null) {
                        reply.writeInt(1);
                        _result_refresh.writeToParcel(reply, 1);
                        return true;
                    } else {
                        reply.writeInt(0);
                        return true;
                    }
                case 3:
                    data.enforceInterface("com.xiaomi.passport.IPassportServiceTokenService");
                    boolean _result_isLoggedIn = isLoggedIn();
                    reply.writeNoException();
                    // Booleans cross as ints; Proxy2.callBoolean treats any nonzero value as true.
                    reply.writeInt(_result_isLoggedIn ? 1 : 0);
                    return true;
                case 4:
                    data.enforceInterface("com.xiaomi.passport.IPassportServiceTokenService");
                    boolean _result_hasAccount = hasAccount();
                    reply.writeNoException();
                    reply.writeInt(_result_hasAccount ? 1 : 0);
                    return true;
                case 5:
                    data.enforceInterface("com.xiaomi.passport.IPassportServiceTokenService");
                    boolean _result_hasValidAccount = hasValidAccount();
                    reply.writeNoException();
                    reply.writeInt(_result_hasValidAccount ? 1 : 0);
                    return true;
                case 6:
                    data.enforceInterface("com.xiaomi.passport.IPassportServiceTokenService");
                    XmAccountVisibility _result_getVisibility = getAccountVisibility(data.readString());
                    reply.writeNoException();
                    if (_result_getVisibility != null) {
                        reply.writeInt(1);
                        _result_getVisibility.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                case 7:
                    data.enforceInterface("com.xiaomi.passport.IPassportServiceTokenService");
                    XmAccountVisibility _result_queryVisibility = queryAccountVisibility(data.readString());
                    reply.writeNoException();
                    if (_result_queryVisibility != null) {
                        reply.writeInt(1);
                        _result_queryVisibility.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // This is the platform's interface-transaction code; it answers with the
                // descriptor alone, with no interface check or exception header, so a caller can
                // learn which interface this binder implements.
                case 1598968902:
                    reply.writeString("com.xiaomi.passport.IPassportServiceTokenService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side used for binders from other processes; each call blocks until the remote
         * side replies, because transact is given flags 0 rather than a one-way flag.
         */
        private static class Proxy2 implements IPassportServiceTokenService {
            private IBinder remote;

            Proxy2(IBinder remote2) {
                this.remote = remote2;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            // Sends the prepared request to the remote side and checks the reply for an exception
            private void call(int code, Parcel data, Parcel reply) {
                try {
                    // A RemoteException, for example when the remote process dies, is rethrown
                    // unchecked, since the interface methods declare no checked exceptions.
                    this.remote.transact(code, data, reply, 0);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
                // Must run before any result is read: it consumes the header written by
                // writeNoException and rethrows any exception the service reported instead.
                reply.readException();
            }

            @Override
            public ServiceTokenResult getServiceToken(String sid) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.passport.IPassportServiceTokenService");
                    data.writeString(sid);
                    call(1, data, reply);
                    // The result is built from the reply before the finally block recycles it;
                    // recycling returns both parcels to the platform pool, so neither may be
                    // touched after return.
                    return reply.readInt() != 0 ? ServiceTokenResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ServiceTokenResult refreshServiceToken(ServiceTokenResult token) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.passport.IPassportServiceTokenService");
                    if (token != null) {
                        data.writeInt(1);
                        // Flag 0 marks the object as an argument; Stub reads it back through
                        // CREATOR after the presence flag.
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    call(2, data, reply);
                    return reply.readInt() != 0 ? ServiceTokenResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLoggedIn() {
                return callBoolean(3);
            }

            @Override
            public boolean hasAccount() {
                return callBoolean(4);
            }

            @Override
            public boolean hasValidAccount() {
                return callBoolean(5);
            }

            /**
             * Shared by the three no-argument queries, which differ only in code. For example,
             * hasAccount sends code 4 with just the interface token and returns true when the
             * reply int is nonzero.
             */
            private boolean callBoolean(int code) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.passport.IPassportServiceTokenService");
                    call(code, data, reply);
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmAccountVisibility getAccountVisibility(String packageName) {
                return callVisibility(6, packageName);
            }

            @Override
            public XmAccountVisibility queryAccountVisibility(String callingPackage) {
                return callVisibility(7, callingPackage);
            }

            /**
             * Shared by both visibility calls: getAccountVisibility uses code 6 and
             * queryAccountVisibility code 7. Each sends one string and decodes an optional
             * XmAccountVisibility from the reply.
             */
            private XmAccountVisibility callVisibility(int code, String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.passport.IPassportServiceTokenService");
                    data.writeString(packageName);
                    call(code, data, reply);
                    return reply.readInt() != 0 ? XmAccountVisibility.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
