/*
 * Defines a binder interface of thirty numbered calls plus interface hash and version queries, and
 * implements both ends of the wire. A caller in another process gets a Proxy from
 * Stub.asInterface, which writes the interface token and arguments into a Parcel, sends the call's
 * transaction code and reads the reply. The service extends Stub, whose onTransact reads the
 * arguments in the same order, runs the method and writes the result back, so both ends must agree
 * on each code and each argument order. Default returns zero, false, null or an empty string from
 * each method that returns a value.
 */
package vendor.xiaomi.hardware.aidl.mtdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.permission.ParcelBoolWriter;

import parcel.BinderParcelFactory;
import parcel.ParcelValidator;

/**
 * Java接口，用于执行MTD服务中的相关指令。
 */
public interface IMTService extends IInterface {
    // 用来标记接口的描述字符串。
    public static final String DESCRIPTOR = "vendor$xiaomi$hardware$aidl$mtdservice$IMTService".replace('$', '.');

    /**
     * May return null; over binder the reply carries an int marker ahead of the object, so a null
     * result arrives as null.
     */
    MTServiceResult executeCommand(int command, String parameters) throws RemoteException;

    String getCertificate(int id) throws RemoteException;

    int getCertCount() throws RemoteException;

    String getField(int id) throws RemoteException;

    // 获取 FID。
    String getFid() throws RemoteException;

    String getHardwareInfo() throws RemoteException;

    int getMaxLock() throws RemoteException;

    String getModelName() throws RemoteException;

    String getVendorInfo() throws RemoteException;

    int getMode() throws RemoteException;

    /**
     * Returns nothing, yet the Proxy still waits for the reply and rethrows any exception the
     * service reported.
     */
    void setMode(int mode) throws RemoteException;

    int getKeyCount() throws RemoteException;

    /**
     * The Proxy sends the string before the int, and onTransact reads them in that order.
     */
    String readKey(String keyName, int version) throws RemoteException;

    /**
     * Unlike readKey, both arguments are strings, so the two calls' parcels differ in layout.
     */
    int compareKey(String keyValue, String version) throws RemoteException;

    /**
     * Name then value, both strings; the int result is whatever the service's writeKey returns.
     */
    int writeKey(String keyName, String keyValue) throws RemoteException;

    // ECC 签名。
    String eccSign(int mode, String mark) throws RemoteException;

    String getInfo() throws RemoteException;

    int getValue(int id) throws RemoteException;

    String getConfig() throws RemoteException;

    /**
     * The index travels as an int ahead of the string.
     */
    int writeKeys(int index, String keyValue) throws RemoteException;

    int successCount() throws RemoteException;

    /**
     * Crosses the binder as an int; the Proxy reads any nonzero value as true.
     */
    boolean isEnabled(int id) throws RemoteException;

    /**
     * Sent as int id, then name, then value; onTransact reads the three in that order.
     */
    int setEntry(int id, String name, String value) throws RemoteException;

    int verify(String first, String second) throws RemoteException;

    String getStatus() throws RemoteException;

    /**
     * Can be null; the array crosses the binder with its length ahead of the elements.
     */
    int[] getValues() throws RemoteException;

    String getDetails() throws RemoteException;

    /**
     * The byte array travels with its own length, and the length argument is sent as a separate
     * int after it.
     */
    int writeData(int id, String name, byte[] data, int length) throws RemoteException;

    /**
     * Shares verify's two-string layout but has its own code, which is all that lets the server
     * tell the two apart.
     */
    int submit(String first, String second) throws RemoteException;

    int getState() throws RemoteException;

    /**
     * Not in the numbered table; the Proxy fetches it with its own code and caches it.
     */
    String getInterfaceHash() throws RemoteException;

    /**
     * Also outside the numbered table and cached by the Proxy, so one Proxy queries it at most
     * once unless the remote reports -1.
     */
    int getInterfaceVersion() throws RemoteException;

    /**
     * Does no work: int methods return 0, the boolean method false, object methods null, setMode
     * nothing, and getInterfaceHash an empty string instead of null.
     */
    class Default implements IMTService {
        @Override
        public MTServiceResult executeCommand(int cmd, String data) throws RemoteException {
            return null;
        }
        @Override
        public String getCertificate(int base) throws RemoteException {
            return null;
        }
        @Override
        public int getCertCount() throws RemoteException {
            return 0;
        }
        @Override
        public String getField(int id) throws RemoteException {
            return null;
        }
        @Override
        public String getFid() throws RemoteException {
            return null;
        }
        @Override
        public String getHardwareInfo() throws RemoteException {
            return null;
        }
        @Override
        public int getKeyCount() throws RemoteException {
            return 0;
        }
        @Override
        public int getMaxLock() throws RemoteException {
            return 0;
        }
        @Override
        public String getModelName() throws RemoteException {
            return null;
        }
        @Override
        public int getMode() throws RemoteException {
            return 0;
        }
        @Override
        public void setMode(int mode) throws RemoteException {
        }
        @Override
        public String getVendorInfo() throws RemoteException {
            return null;
        }
        @Override
        public String readKey(String key, int digest) throws RemoteException {
            return null;
        }
        @Override
        public int compareKey(String key, String digest) throws RemoteException {
            return 0;
        }
        @Override
        public int writeKey(String name, String base64Key) throws RemoteException {
            return 0;
        }
        @Override
        public int writeKeys(int digest, String data) throws RemoteException {
            return 0;
        }
        @Override
        public String eccSign(int index, String key) throws RemoteException {
            return null;
        }
        @Override
        public String getInfo() throws RemoteException {
            return null;
        }
        @Override
        public int getValue(int id) throws RemoteException {
            return 0;
        }
        @Override
        public String getConfig() throws RemoteException {
            return null;
        }
        @Override
        public int successCount() throws RemoteException {
            return 0;
        }
        @Override
        public boolean isEnabled(int id) throws RemoteException {
            return false;
        }
        @Override
        public int setEntry(int id, String name, String value) throws RemoteException {
            return 0;
        }
        @Override
        public int verify(String first, String second) throws RemoteException {
            return 0;
        }
        @Override
        public String getStatus() throws RemoteException {
            return null;
        }
        @Override
        public int[] getValues() throws RemoteException {
            return null;
        }
        @Override
        public String getDetails() throws RemoteException {
            return null;
        }
        @Override
        public int writeData(int id, String name, byte[] data, int length) throws RemoteException {
            return 0;
        }
        @Override
        public int submit(String first, String second) throws RemoteException {
            return 0;
        }
        @Override
        public int getState() throws RemoteException {
            return 0;
        }
        @Override
        public String getInterfaceHash() throws RemoteException {
            return "";
        }
        @Override
        public int getInterfaceVersion() throws RemoteException {
            return 0;
        }
        @Override
        public IBinder asBinder() {
            // No binder stands behind this object.
            return null;
        }
    }

    /**
     * Each code is FIRST_CALL_TRANSACTION (1) plus an offset, so eccSign is 1 and getVendorInfo is
     * 30. The Proxy and the remote side use the same table, so
     * never renumber or reorder an entry.
     */
    abstract class Stub extends Binder implements IMTService {
        /**
         * The codes are contiguous offsets 0 to 29; a new call takes the next free offset, and
         * both the Proxy and onTransact must use its constant.
         */
        static final int TRANSACTION_eccSign = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_readKey = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isEnabled = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getField = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setEntry = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCertificate = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getValue = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getMaxLock = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_verify = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getInfo = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getFid = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getMode = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getValues = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getDetails = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getKeyCount = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_compareKey = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getModelName = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_executeCommand = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_writeKeys = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_writeData = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_successCount = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_submit = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getConfig = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_getCertCount = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_setMode = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_getHardwareInfo = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_writeKey = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_getVendorInfo = (IBinder.FIRST_CALL_TRANSACTION + 29);

        /**
         * Client side used when the binder is in another process. Each numbered call writes the
         * interface token and its arguments, runs a blocking transact, throws RemoteException if
         * the code was not handled, rethrows any exception from the service, reads the result and
         * recycles both parcels in finally.
         */
        private static class Proxy implements IMTService {
            /**
             * All transactions of this Proxy go through this binder, which asBinder also returns.
             */
            private IBinder remote;
            /**
             * The string "-1" marks the hash as not yet fetched.
             */
            private String cachedHash;
            /**
             * -1 marks the version as not yet fetched; a remote that itself reports -1 is asked
             * again on every call.
             */
            private int cachedVersion;
            /**
             * Both caches start at their sentinels, so the first getInterfaceVersion or
             * getInterfaceHash call goes to the remote.
             */
            Proxy(IBinder iBinder) {
                cachedVersion = -1;
                cachedHash = "-1";
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Each call passes this binder to BinderParcelFactory.obtain, so the data parcel
                // is made for the same binder the call is sent to.
                return remote;
            }

            /**
             * Writes the command int, then the parameter string; onTransact reads them in the same
             * order.
             */
            @Override
            public MTServiceResult executeCommand(int command, String parameters) throws RemoteException {
                // The data parcel comes from BinderParcelFactory for this binder and the reply
                // from the Parcel pool; both are returned in finally.
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                MTServiceResult info;
                try {
                    // The token goes first because the server's enforceInterface reads it before
                    // any argument and throws on a mismatched descriptor.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // For command 3 with "a=b" the parcel holds the token, then 3, then "a=b".
                    data.writeInt(command);
                    data.writeString(parameters);
                    // Flag 0 makes the call two-way and blocking. A false return means the remote
                    // did not handle this code, as when its onTransact reaches the default branch.
                    if (!remote.transact(TRANSACTION_executeCommand, data, reply, 0))
                        throw new RemoteException("Method executeCommand is unimplemented.");
                    // The server writes the exception status before the result, so this read must
                    // come first; it rethrows what the service threw.
                    reply.readException();
                    // Nonzero means an object follows: the server's writeTypedObject writes 0 for
                    // null, or 1 and then the object's fields.
                    if (0 != reply.readInt()) {
                        // CREATOR reads the object from the bytes after the marker.
                        info = MTServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        info = null;
                    }
                    return info;
                } finally {
                    // In finally so both parcels go back even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCertificate(int id) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    if (!remote.transact(TRANSACTION_getCertificate, data, reply, 0))
                        throw new RemoteException("Method getCertificate is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCertCount() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getCertCount, data, reply, 0))
                        throw new RemoteException("Method getCertCount is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getField(int id) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    if (!remote.transact(TRANSACTION_getField, data, reply, 0))
                        throw new RemoteException("Method getField is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFid() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getFid, data, reply, 0))
                        throw new RemoteException("Method getFid is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getHardwareInfo() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getHardwareInfo, data, reply, 0))
                        throw new RemoteException("Method getHardwareInfo is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getKeyCount() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getKeyCount, data, reply, 0))
                        throw new RemoteException("Method getKeyCount is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMaxLock() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getMaxLock, data, reply, 0))
                        throw new RemoteException("Method getMaxLock is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getModelName() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getModelName, data, reply, 0))
                        throw new RemoteException("Method getModelName is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMode() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getMode, data, reply, 0))
                        throw new RemoteException("Method getMode is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    if (!remote.transact(TRANSACTION_setMode, data, reply, 0))
                        throw new RemoteException("Method setMode is unimplemented.");
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVendorInfo() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getVendorInfo, data, reply, 0))
                        throw new RemoteException("Method getVendorInfo is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String readKey(String keyName, int version) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(keyName);
                    data.writeInt(version);
                    if (!remote.transact(TRANSACTION_readKey, data, reply, 0))
                        throw new RemoteException("Method readKey is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int compareKey(String keyValue, String version) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(keyValue);
                    data.writeString(version);
                    if (!remote.transact(TRANSACTION_compareKey, data, reply, 0))
                        throw new RemoteException("Method compareKey is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int writeKey(String keyName, String keyValue) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(keyName);
                    data.writeString(keyValue);
                    if (!remote.transact(TRANSACTION_writeKey, data, reply, 0))
                        throw new RemoteException("Method writeKey is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int writeKeys(int index, String keyValue) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeString(keyValue);
                    if (!remote.transact(TRANSACTION_writeKeys, data, reply, 0))
                        throw new RemoteException("Method writeKeys is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String eccSign(int mode, String mark) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    data.writeString(mark);
                    if (!remote.transact(TRANSACTION_eccSign, data, reply, 0))
                        throw new RemoteException("Method eccSign is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getInfo() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getInfo, data, reply, 0))
                        throw new RemoteException("Method getInfo is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getValue(int id) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    if (!remote.transact(TRANSACTION_getValue, data, reply, 0))
                        throw new RemoteException("Method getValue is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getConfig() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getConfig, data, reply, 0))
                        throw new RemoteException("Method getConfig is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int successCount() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_successCount, data, reply, 0))
                        throw new RemoteException("Method successCount is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabled(int id) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    if (!remote.transact(TRANSACTION_isEnabled, data, reply, 0))
                        throw new RemoteException("Method isEnabled is unimplemented.");
                    reply.readException();
                    // Any nonzero int reads as true, not only 1: a reply of 2 also gives true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setEntry(int id, String name, String value) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(name);
                    data.writeString(value);
                    if (!remote.transact(TRANSACTION_setEntry, data, reply, 0))
                        throw new RemoteException("Method setEntry is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int verify(String first, String second) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    if (!remote.transact(TRANSACTION_verify, data, reply, 0))
                        throw new RemoteException("Method verify is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStatus() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getStatus, data, reply, 0))
                        throw new RemoteException("Method getStatus is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int[] getValues() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getValues, data, reply, 0))
                        throw new RemoteException("Method getValues is unimplemented.");
                    reply.readException();
                    // createIntArray reads a length and that many ints: length 3 then 7, 8, 9
                    // gives {7, 8, 9}, while length -1 gives null.
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDetails() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getDetails, data, reply, 0))
                        throw new RemoteException("Method getDetails is unimplemented.");
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int writeData(int id, String name, byte[] bytes, int length) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(name);
                    // The array carries its own length, or a null marker; the length parameter is
                    // written separately and nothing here compares the two.
                    data.writeByteArray(bytes);
                    data.writeInt(length);
                    if (!remote.transact(TRANSACTION_writeData, data, reply, 0))
                        throw new RemoteException("Method writeData is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int submit(String first, String second) throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    if (!remote.transact(TRANSACTION_submit, data, reply, 0))
                        throw new RemoteException("Method submit is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = BinderParcelFactory.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getState, data, reply, 0))
                        throw new RemoteException("Method getState is unimplemented.");
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // 版本号和哈希只向远端查询一次，之后使用缓存值。
            @Override
            public int getInterfaceVersion() throws RemoteException {
                if (cachedVersion == -1) {
                    Parcel data = BinderParcelFactory.obtain(asBinder());
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Code 16777215 matches the version case in onTransact, which replies with
                        // the exception status and getInterfaceVersion.
                        remote.transact(16777215, data, reply, 0);
                        reply.readException();
                        // A reply of -1 leaves the sentinel in place, so the next call queries the
                        // remote again.
                        cachedVersion = reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                return cachedVersion;
            }

            /**
             * Synchronized, so concurrent first calls on one Proxy run the check and fetch one at
             * a time and the remote is queried once.
             */
            @Override
            public synchronized String getInterfaceHash() throws RemoteException {
                // If the remote returns null, "-1".equals(null) is false from then on, so null is
                // cached and returned without another query.
                if ("-1".equals(cachedHash)) {
                    Parcel data = BinderParcelFactory.obtain(asBinder());
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Code 16777214 matches the hash case in onTransact.
                        remote.transact(16777214, data, reply, 0);
                        reply.readException();
                        cachedHash = reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                return cachedHash;
            }

        }

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface in the same process finds
         * it.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A local Stub found by DESCRIPTOR is returned as is, so calls are plain
         * Java calls with no parcels; any other binder is wrapped in a new Proxy each time, so the
         * version and hash caches belong to that Proxy, not to the binder.
         */
        public static IMTService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMTService) {
                return (IMTService) iInterface;
            } else {
                return new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder.
            return this;
        }

        /**
         * Server-side dispatch: each numbered case reads the arguments in the Proxy's write order,
         * runs the method, writes the no-exception status and the result, and returns true;
         * unknown codes go to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Kept in a local for the token check and the INTERFACE_TRANSACTION reply.
            String descriptor = DESCRIPTOR;
            // Codes in the call range carry the interface token; INTERFACE_TRANSACTION lies
            // outside it and is not checked. A mismatched token makes enforceInterface throw
            // before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // The hash and version queries read no arguments and return at once instead of
                // breaking to the shared return.
                case 16777214:
                    // The status must precede the hash, since the Proxy calls readException before
                    // readString.
                    reply.writeNoException();
                    reply.writeString(getInterfaceHash());
                    return true;
                case 16777215:
                    // Status then version int, matching the Proxy's readException then readInt.
                    reply.writeNoException();
                    reply.writeInt(getInterfaceVersion());
                    return true;
                // The reply is the descriptor string alone, with no exception status ahead of it.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_eccSign: {
                    // Int then string, as the Proxy's eccSign wrote them.
                    int mode = data.readInt();
                    String mark = data.readString();
                    // Each case with arguments calls ParcelValidator.validate on data after its
                    // last read and before the method runs; cases without arguments skip it.
                    ParcelValidator.validate(data);
                    String signature = eccSign(mode, mark);
                    reply.writeNoException();
                    reply.writeString(signature);
                    break;
                }
                case TRANSACTION_readKey: {
                    // String before int, mirroring the Proxy's readKey.
                    String keyName = data.readString();
                    int version = data.readInt();
                    ParcelValidator.validate(data);
                    String key = readKey(keyName, version);
                    reply.writeNoException();
                    reply.writeString(key);
                    break;
                }
                case TRANSACTION_isEnabled: {
                    int flagId = data.readInt();
                    ParcelValidator.validate(data);
                    boolean enabled = isEnabled(flagId);
                    reply.writeNoException();
                    // The Proxy reads this slot as an int and treats nonzero as true.
                    ParcelBoolWriter.writeBoolean(reply, enabled);
                    break;
                }
                case TRANSACTION_getField: {
                    int id = data.readInt();
                    ParcelValidator.validate(data);
                    String field = getField(id);
                    reply.writeNoException();
                    reply.writeString(field);
                    break;
                }
                case TRANSACTION_setEntry: {
                    // Read order int, string, string mirrors the Proxy's setEntry.
                    int entryId = data.readInt();
                    String entryName = data.readString();
                    String entryValue = data.readString();
                    ParcelValidator.validate(data);
                    int entryResult = setEntry(entryId, entryName, entryValue);
                    reply.writeNoException();
                    reply.writeInt(entryResult);
                    break;
                }
                case TRANSACTION_getCertificate: {
                    int id = data.readInt();
                    ParcelValidator.validate(data);
                    String certificate = getCertificate(id);
                    reply.writeNoException();
                    reply.writeString(certificate);
                    break;
                }
                case TRANSACTION_getValue: {
                    int id = data.readInt();
                    ParcelValidator.validate(data);
                    int value = getValue(id);
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                case TRANSACTION_getMaxLock: {
                    // No arguments: nothing is read from data past the token.
                    int maxLock = getMaxLock();
                    reply.writeNoException();
                    reply.writeInt(maxLock);
                    break;
                }
                case TRANSACTION_verify: {
                    // Two strings, first then second, as the Proxy's verify wrote them.
                    String first = data.readString();
                    String second = data.readString();
                    ParcelValidator.validate(data);
                    int verifyResult = verify(first, second);
                    reply.writeNoException();
                    reply.writeInt(verifyResult);
                    break;
                }
                case TRANSACTION_getInfo: {
                    String info = getInfo();
                    reply.writeNoException();
                    reply.writeString(info);
                    break;
                }
                case TRANSACTION_getFid: {
                    String fid = getFid();
                    reply.writeNoException();
                    reply.writeString(fid);
                    break;
                }
                case TRANSACTION_getStatus: {
                    String status = getStatus();
                    reply.writeNoException();
                    reply.writeString(status);
                    break;
                }
                case TRANSACTION_getMode: {
                    int mode = getMode();
                    reply.writeNoException();
                    reply.writeInt(mode);
                    break;
                }
                case TRANSACTION_getValues: {
                    int[] values = getValues();
                    reply.writeNoException();
                    // writeIntArray accepts null, which the Proxy's createIntArray turns back into
                    // null.
                    reply.writeIntArray(values);
                    break;
                }
                case TRANSACTION_getDetails: {
                    String details = getDetails();
                    reply.writeNoException();
                    reply.writeString(details);
                    break;
                }
                case TRANSACTION_getKeyCount: {
                    int keyCount = getKeyCount();
                    reply.writeNoException();
                    reply.writeInt(keyCount);
                    break;
                }
                case TRANSACTION_compareKey: {
                    // Both values are strings here, unlike readKey's string-then-int.
                    String keyValue = data.readString();
                    String version = data.readString();
                    ParcelValidator.validate(data);
                    int compareResult = compareKey(keyValue, version);
                    reply.writeNoException();
                    reply.writeInt(compareResult);
                    break;
                }
                case TRANSACTION_getModelName: {
                    String modelName = getModelName();
                    reply.writeNoException();
                    reply.writeString(modelName);
                    break;
                }
                case TRANSACTION_executeCommand: {
                    // Int command, then parameter string, as the Proxy wrote them.
                    int command = data.readInt();
                    String parameters = data.readString();
                    ParcelValidator.validate(data);
                    MTServiceResult result = executeCommand(command, parameters);
                    reply.writeNoException();
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE; writeTypedObject writes 0 for null,
                    // or 1 and then the object, which the Proxy's marker check decodes.
                    reply.writeTypedObject(result, 1);
                    break;
                }
                case TRANSACTION_writeKeys: {
                    // Int index, then string, matching the Proxy's writeKeys.
                    int index = data.readInt();
                    String keyValue = data.readString();
                    ParcelValidator.validate(data);
                    int writeKeysResult = writeKeys(index, keyValue);
                    reply.writeNoException();
                    reply.writeInt(writeKeysResult);
                    break;
                }
                case TRANSACTION_writeData: {
                    int dataId = data.readInt();
                    String dataName = data.readString();
                    // createByteArray gives null for a null array; the separate length int follows
                    // it.
                    byte[] bytes = data.createByteArray();
                    int length = data.readInt();
                    ParcelValidator.validate(data);
                    int writeResult = writeData(dataId, dataName, bytes, length);
                    reply.writeNoException();
                    reply.writeInt(writeResult);
                    break;
                }
                case TRANSACTION_successCount: {
                    int successTimes = successCount();
                    reply.writeNoException();
                    reply.writeInt(successTimes);
                    break;
                }
                case TRANSACTION_submit: {
                    // Same two-string read as verify, reached only through the submit code.
                    String first = data.readString();
                    String second = data.readString();
                    ParcelValidator.validate(data);
                    int submitResult = submit(first, second);
                    reply.writeNoException();
                    reply.writeInt(submitResult);
                    break;
                }
                case TRANSACTION_getConfig: {
                    String config = getConfig();
                    reply.writeNoException();
                    reply.writeString(config);
                    break;
                }
                case TRANSACTION_getCertCount: {
                    int count = getCertCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    break;
                }
                case TRANSACTION_setMode: {
                    int mode = data.readInt();
                    ParcelValidator.validate(data);
                    // Void: only the no-exception status is written, which is all the Proxy's
                    // readException expects.
                    setMode(mode);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_getHardwareInfo: {
                    String hardwareInfo = getHardwareInfo();
                    reply.writeNoException();
                    reply.writeString(hardwareInfo);
                    break;
                }
                case TRANSACTION_getState: {
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    break;
                }
                case TRANSACTION_writeKey: {
                    // Name, then value, the order the Proxy's writeKey uses.
                    String keyName = data.readString();
                    String keyValue = data.readString();
                    ParcelValidator.validate(data);
                    int writeKeyResult = writeKey(keyName, keyValue);
                    reply.writeNoException();
                    reply.writeInt(writeKeyResult);
                    break;
                }
                case TRANSACTION_getVendorInfo: {
                    String vendorInfo = getVendorInfo();
                    reply.writeNoException();
                    reply.writeString(vendorInfo);
                    break;
                }
                default:
                    // Binder.onTransact returns false for codes it doesn't handle, which makes the
                    // Proxy throw its unimplemented RemoteException.
                    return super.onTransact(code, data, reply, flags);
            }
            // Every numbered case ends here through break.
            return true;
        }
    }
}
