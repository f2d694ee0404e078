/*
 * Defines a binder interface with eleven account queries, along with a client proxy and a server
 * dispatcher that must agree on the same wire format. Stub.asInterface returns the service object
 * itself when it lives in the same process, and an AccountProxy around any other binder. The proxy
 * builds each request with request, sends it and rethrows any remote exception through transact,
 * then reads the result with readString, readFile or inline code, recycling the parcels along the
 * way. Stub.onTransact checks the token for each known code, reads the arguments in the order the
 * proxy wrote them, and writes a status header followed by the result. An Account,
 * ParcelFileDescriptor or XiaomiAccount that may be null is always preceded by a 1 or 0 presence
 * marker.
 */
package com.xiaomi.accountsdk.account;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The call codes are: getUserName 1, getSecurityKey 2, getUserId 3, getEmail 4, getServiceToken 5,
 * openAccountFile 6, getXiaomiAccount 7, openFile 8, getAuthToken 9, getAccountData 10 and
 * checkCredentials 11.
 */
public interface IXiaomiAccountService extends IInterface {
    boolean checkCredentials(String name, String value) throws RemoteException;

    String getAccountData(String key) throws RemoteException;

    /**
     * The arguments go on the wire as the account with its marker, then type, then extra, then
     * flag as 1 or 0.
     */
    String getAuthToken(Account account, String type, String extra, boolean flag) throws RemoteException;

    String getEmail(Account account) throws RemoteException;

    String getSecurityKey(Account account) throws RemoteException;

    String getServiceToken(Account account) throws RemoteException;

    String getUserId(Account account) throws RemoteException;

    String getUserName(Account account) throws RemoteException;

    /**
     * Unlike getAuthToken, this call writes the flag before the account.
     */
    XiaomiAccount getXiaomiAccount(boolean flag, Account account) throws RemoteException;

    ParcelFileDescriptor openAccountFile(Account account) throws RemoteException;

    ParcelFileDescriptor openFile(String name) throws RemoteException;

    /**
     * Base class for the service side: a subclass implements the eleven methods, and the
     * constructor registers the object so that asInterface in the same process returns it
     * directly.
     */
    public static abstract class Stub extends Binder implements IXiaomiAccountService {
        /**
         * Codes 1 to 5 appear as literals in both the proxy and onTransact. These constants name
         * the remaining codes, and both sides must keep the same values.
         */
        private static final int TRANSACTION_checkCredentials = 11;
        private static final int TRANSACTION_getAccountData = 10;
        private static final int TRANSACTION_getAuthToken = 9;
        private static final int TRANSACTION_getXiaomiAccount = 7;
        private static final int TRANSACTION_openAccountFile = 6;
        private static final int TRANSACTION_openFile = 8;

        /**
         * Client side: each method marshals its arguments in the order that onTransact reads them
         * and blocks until the reply arrives.
         */
        private static class AccountProxy implements IXiaomiAccountService {
            private IBinder binder;

            AccountProxy(IBinder remote) {
                this.binder = remote;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            @Override // com.xiaomi.accountsdk.account.IXiaomiAccountService
            public ParcelFileDescriptor openAccountFile(Account account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                    // The presence marker comes first: 1 followed by the account's fields, or 0 on
                    // its own for a null account, which the Stub reads back as null.
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.binder.transact(6, data, reply, 0);
                    reply.readException();
                    // A nonzero marker means a descriptor follows in the reply; 0 means the
                    // service returned null.
                    if (reply.readInt() != 0) {
                        return (ParcelFileDescriptor) ParcelFileDescriptor.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // The calls below follow the argument order that onTransact reads.
            private Parcel request(Account account) {
                // Returns a new parcel holding the token and the account in marker form. The
                // caller adds any further arguments and then passes the parcel to transact, which
                // recycles it.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                if (account != null) {
                    data.writeInt(1);
                    account.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return data;
            }

            /**
             * Returns a parcel holding only the token; each caller appends its own arguments after
             * it.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                return data;
            }

            /**
             * Takes ownership of data and recycles it in finally on every path. On success it
             * returns the reply positioned after the status header, and the caller must recycle
             * it. On a RemoteException or RuntimeException it recycles the reply itself before
             * rethrowing.
             */
            private Parcel transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    this.binder.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads a single string result, then recycles the reply whether or not the read
             * throws.
             */
            private String readString(int code, Parcel data) throws RemoteException {
                Parcel reply = transact(code, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Reads the presence marker and then, only if the marker is nonzero, the descriptor.
             */
            private ParcelFileDescriptor readFile(int code, Parcel data) throws RemoteException {
                Parcel reply = transact(code, data);
                try {
                    return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public String getUserName(Account account) throws RemoteException {
                // For example, getUserName sends code 1 with the account in marker form, and
                // onTransact case 1 decodes it and writes back a single string.
                return readString(1, request(account));
            }

            public String getSecurityKey(Account account) throws RemoteException {
                return readString(2, request(account));
            }

            public String getUserId(Account account) throws RemoteException {
                return readString(3, request(account));
            }

            public String getEmail(Account account) throws RemoteException {
                return readString(4, request(account));
            }

            public String getServiceToken(Account account) throws RemoteException {
                return readString(5, request(account));
            }

            public XiaomiAccount getXiaomiAccount(boolean flag, Account account) throws RemoteException {
                // Starts with a token-only request because the flag has to come before the account
                // here.
                Parcel data = request();
                data.writeInt(flag ? 1 : 0);
                if (account != null) {
                    data.writeInt(1);
                    account.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // Code 7; the reply holds a marker and then, if the marker is nonzero, the
                // XiaomiAccount's fields.
                Parcel reply = transact(TRANSACTION_getXiaomiAccount, data);
                try {
                    return reply.readInt() != 0 ? XiaomiAccount.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public ParcelFileDescriptor openFile(String name) throws RemoteException {
                Parcel data = request();
                data.writeString(name);
                // Code 8 sends just the name and expects a marker and an optional descriptor back.
                return readFile(TRANSACTION_openFile, data);
            }

            public String getAuthToken(Account account, String type, String extra, boolean flag) throws RemoteException {
                // request already wrote the account first, so type, extra and the flag follow it
                // in the order that case 9 reads them.
                Parcel data = request(account);
                data.writeString(type);
                data.writeString(extra);
                data.writeInt(flag ? 1 : 0);
                return readString(TRANSACTION_getAuthToken, data);
            }

            public String getAccountData(String key) throws RemoteException {
                Parcel data = request();
                data.writeString(key);
                // Code 10 sends only the key string and gets back a single string.
                return readString(TRANSACTION_getAccountData, data);
            }

            public boolean checkCredentials(String name, String value) throws RemoteException {
                Parcel data = request();
                data.writeString(name);
                data.writeString(value);
                // Both strings are sent in order, name and then value, and any nonzero reply int
                // counts as true.
                Parcel reply = transact(TRANSACTION_checkCredentials, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }
        }

        public Stub() {
            // Makes queryLocalInterface return this object for the descriptor, which asInterface
            // relies on.
            attachInterface(this, "com.xiaomi.accountsdk.account.IXiaomiAccountService");
        }

        /**
         * A null binder gives null. A local object that already implements the interface is
         * returned unchanged. Anything else is wrapped in a new AccountProxy.
         */
        public static IXiaomiAccountService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
            if (iin == null || !(iin instanceof IXiaomiAccountService)) {
                return new AccountProxy(obj);
            }
            return (IXiaomiAccountService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1598968902 skips the token check and goes to the else branch. Every other known
         * code checks the token at the start of its own case, and unknown codes reach
         * super.onTransact without any check.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1598968902) {
                // Defaults for the reads below: account stays null when the marker is 0, and _arg1
                // stays false unless the flag int is nonzero.
                Account account = null;
                boolean _arg1 = false;
                switch (code) {
                    case 1:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        // Reads the marker and, only if it is nonzero, the Account, in the way
                        // request wrote it.
                        String _result2 = getUserName(data.readInt() != 0 ? (Account) Account.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeString(_result2);
                        return true;
                    case 2:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        String _result3 = getSecurityKey(data.readInt() != 0 ? (Account) Account.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeString(_result3);
                        return true;
                    case 3:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        String _result4 = getUserId(data.readInt() != 0 ? (Account) Account.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeString(_result4);
                        return true;
                    case 4:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        String _result5 = getEmail(data.readInt() != 0 ? (Account) Account.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeString(_result5);
                        return true;
                    case 5:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        String _result6 = getServiceToken(data.readInt() != 0 ? (Account) Account.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeString(_result6);
                        return true;
                    case TRANSACTION_openAccountFile:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        ParcelFileDescriptor _result7 = openAccountFile(data.readInt() != 0 ? (Account) Account.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        if (_result7 != null) {
                            reply.writeInt(1);
                            // Flags 1 is PARCELABLE_WRITE_RETURN_VALUE; with it,
                            // ParcelFileDescriptor closes the service's copy of the descriptor
                            // once it has been written.
                            _result7.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getXiaomiAccount:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        // The flag is read first and the account second, matching the order the
                        // proxy used for code 7.
                        boolean _arg0 = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            account = (Account) Account.CREATOR.createFromParcel(data);
                        }
                        XiaomiAccount _result8 = getXiaomiAccount(_arg0, account);
                        reply.writeNoException();
                        if (_result8 != null) {
                            reply.writeInt(1);
                            // The reply holds the marker and then the account's own fields, which
                            // the proxy reads with XiaomiAccount.CREATOR.
                            _result8.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_openFile:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        ParcelFileDescriptor _result9 = openFile(data.readString());
                        reply.writeNoException();
                        if (_result9 != null) {
                            reply.writeInt(1);
                            _result9.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getAuthToken:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        // The four reads follow getAuthToken's write order: account with marker,
                        // type, extra, then the flag.
                        Account _arg02 = data.readInt() != 0 ? (Account) Account.CREATOR.createFromParcel(data) : null;
                        String _arg1_ = data.readString();
                        String _arg2 = data.readString();
                        if (data.readInt() != 0) {
                            _arg1 = true;
                        }
                        String _result10 = getAuthToken(_arg02, _arg1_, _arg2, _arg1);
                        reply.writeNoException();
                        reply.writeString(_result10);
                        return true;
                    case TRANSACTION_getAccountData:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        String _result11 = getAccountData(data.readString());
                        reply.writeNoException();
                        reply.writeString(_result11);
                        return true;
                    case TRANSACTION_checkCredentials:
                        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                        // Java evaluates arguments from left to right, so the first string read is
                        // name and the second is value.
                        boolean _result12 = checkCredentials(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(_result12 ? 1 : 0);
                        return true;
                    default:
                        // Unknown codes go to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the descriptor query with the interface name alone, and without a token
                // check.
                reply.writeString("com.xiaomi.accountsdk.account.IXiaomiAccountService");
                return true;
            }
        }
    }
}
