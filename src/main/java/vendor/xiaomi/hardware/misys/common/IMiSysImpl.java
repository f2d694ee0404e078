/*
 * Declares a binder interface for file, directory, property and virtual-camera operations, with a
 * local fallback and the marshalling code for both sides of the call. A caller gets an instance
 * from Stub.asInterface: inside the service's own process this returns the Stub subclass directly,
 * and in any other process it returns a Proxy. Each Proxy method writes the interface token and
 * its arguments into a parcel and sends them with a numbered transaction. Stub.onTransact checks
 * the token, reads the arguments in the same order, calls the concrete method and writes the
 * result back. The transaction codes and the argument order are the shared contract, so both sides
 * must change together.
 */
package vendor.xiaomi.hardware.misys.common;

import android.hardware.common.Ashmem;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.permission.ParcelBoolReader;
import com.miui.permission.ParcelBoolWriter;

/**
 * Every method except the hash and version queries maps to one numbered transaction in Stub. The
 * methods throw RemoteException because a call may go to another process.
 */
public interface IMiSysImpl extends IInterface {
    /**
     * Each '$' becomes '.', so the token equals this interface's fully qualified name in the
     * package declared above. Proxy writes it first in every request, onTransact checks it, and
     * attachInterface and queryLocalInterface use it as their key, so all of these must see the
     * same string.
     */
    String DESCRIPTOR = "vendor$xiaomi$hardware$misys$common$IMiSysImpl".replace('$', '.');
    /**
     * Neither Default nor Proxy returns this constant: Default returns an empty string, and Proxy
     * returns whatever the remote writes in reply to TRANSACTION_getInterfaceHash.
     */
    public static final String HASH = "53146f9f9b18066d5ee44eadea8e5ebb84714ad4";
    /**
     * Default.getInterfaceVersion returns 0 rather than this value, and Proxy returns the integer
     * the remote reports.
     */
    public static final int VERSION = 1;

    boolean ConnectVirtualCamera() throws RemoteException;

    /**
     * The array comes back through Parcel.createTypedArray, so a null result written by the
     * service arrives as null, not as an empty array.
     */
    FileInfo[] DirListFiles(String dirName) throws RemoteException;

    boolean DisconnectVirtualCamera() throws RemoteException;

    void EraseFileOrDirectory(String dirName, String fileName) throws RemoteException;

    long GetFileSize(String path, String name) throws RemoteException;

    long GetPartitionSize(String partition, String path) throws RemoteException;

    boolean IsExists(String misysID, String fileName) throws RemoteException;

    void MiSysCreateFolder(String misysID, String folderName) throws RemoteException;

    byte[] MiSysReadBuffer(String dirName, String fileName) throws RemoteException;

    String MiSysReadFile(String misysID, String fileName) throws RemoteException;

    void MiSysSetProp(String propName, String value) throws RemoteException;

    /**
     * Here enQueue is a long and is sent with writeLong. In MiSysWriteFile the parameter of the
     * same name is a single byte, so the wire layout of the two calls differs.
     */
    void MiSysWriteBuffer(String dirName, String fileName, byte[] payload, long enQueue) throws RemoteException;

    /**
     * size travels as its own int next to payload. No shown code checks it against the string's
     * length.
     */
    void MiSysWriteFile(String misysID, String fileName, String payload, int size, byte enQueue) throws RemoteException;

    /**
     * The frame bytes and size are written as separate fields. The service receives size exactly
     * as the caller passed it.
     */
    boolean OnFrameData(byte[] data, int size) throws RemoteException;

    /**
     * The Ashmem region goes as a typed object with a presence marker, so a null mem reaches the
     * service as null instead of failing on write.
     */
    void ReadFromFile(Ashmem mem, String path, String name) throws RemoteException;

    /**
     * cb crosses as a strong binder. On the service side it is turned back into an
     * IVCameraCallback through IVCameraCallback.Stub.asInterface.
     */
    void RegisterVCameraCallback(IVCameraCallback cb) throws RemoteException;

    boolean SetVirtualCameraConfig(int width, int height, double fps) throws RemoteException;

    void UnregisterVCameraCallback() throws RemoteException;

    void WriteToFile(Ashmem mem, String path, String name, long size) throws RemoteException;

    String getInterfaceHash() throws RemoteException;

    int getInterfaceVersion() throws RemoteException;

    /**
     * A do-nothing implementation whose methods return 0, false or null, or do nothing for void
     * methods. Because asBinder returns null, an instance cannot be sent through a parcel as a
     * live binder.
     */
    public static class Default implements IMiSysImpl {
        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public long GetPartitionSize(String partition, String path) throws RemoteException {
            // A size of 0 here is the fallback value. It does not come from any partition.
            return 0;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public FileInfo[] DirListFiles(String dirName) throws RemoteException {
            // Returns null rather than an empty array, so callers of the fallback must handle
            // null.
            return null;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void EraseFileOrDirectory(String dirName, String fileName) throws RemoteException {
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public String MiSysReadFile(String misysID, String fileName) throws RemoteException {
            return null;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void MiSysWriteFile(String misysID, String fileName, String payload, int size, byte enQueue) throws RemoteException {
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public boolean IsExists(String misysID, String fileName) throws RemoteException {
            // false is what every boolean query of the fallback returns, whether the file exists
            // or not.
            return false;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void MiSysCreateFolder(String misysID, String folderName) throws RemoteException {
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public byte[] MiSysReadBuffer(String dirName, String fileName) throws RemoteException {
            // null, not a zero-length array, is the fallback read result.
            return null;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void MiSysWriteBuffer(String dirName, String fileName, byte[] payload, long enQueue) throws RemoteException {
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public boolean SetVirtualCameraConfig(int width, int height, double fps) throws RemoteException {
            // The virtual-camera calls of the fallback all report false and change no state.
            return false;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public boolean ConnectVirtualCamera() throws RemoteException {
            return false;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public boolean DisconnectVirtualCamera() throws RemoteException {
            return false;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public boolean OnFrameData(byte[] data, int size) throws RemoteException {
            return false;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void RegisterVCameraCallback(IVCameraCallback cb) throws RemoteException {
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void UnregisterVCameraCallback() throws RemoteException {
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public long GetFileSize(String path, String name) throws RemoteException {
            return 0;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void MiSysSetProp(String propName, String value) throws RemoteException {
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void ReadFromFile(Ashmem mem, String path, String name) throws RemoteException {
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public void WriteToFile(Ashmem mem, String path, String name, long size) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // With no binder behind it, passing this object to writeStrongInterface or similar
            // would send no binder.
            return null;
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public String getInterfaceHash() {
            return "";
        }

        @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
        public int getInterfaceVersion() {
            // 0 differs from the VERSION constant, so a caller comparing versions sees the
            // fallback as an unversioned peer.
            return 0;
        }
    }

    /**
     * Server base class: a concrete service extends Stub, implements the interface methods, and
     * receives calls through onTransact. The Binder superclass delivers both local and remote
     * transactions here.
     */
    public static abstract class Stub extends Binder implements IMiSysImpl {
        /**
         * Each method code from 1 to 19 must be identical in Proxy and onTransact, and the
         * constants are not listed in numeric order. Renumbering one breaks any peer built against
         * the old numbers, even when both sides still compile.
         */
        static final int TRANSACTION_ConnectVirtualCamera = 10;
        static final int TRANSACTION_DirListFiles = 1;
        static final int TRANSACTION_DisconnectVirtualCamera = 11;
        static final int TRANSACTION_EraseFileOrDirectory = 2;
        static final int TRANSACTION_GetFileSize = 15;
        static final int TRANSACTION_GetPartitionSize = 19;
        static final int TRANSACTION_IsExists = 5;
        static final int TRANSACTION_MiSysCreateFolder = 6;
        static final int TRANSACTION_MiSysReadBuffer = 7;
        static final int TRANSACTION_MiSysReadFile = 3;
        static final int TRANSACTION_MiSysSetProp = 16;
        static final int TRANSACTION_MiSysWriteBuffer = 8;
        static final int TRANSACTION_MiSysWriteFile = 4;
        static final int TRANSACTION_OnFrameData = 12;
        static final int TRANSACTION_ReadFromFile = 17;
        static final int TRANSACTION_RegisterVCameraCallback = 13;
        static final int TRANSACTION_SetVirtualCameraConfig = 9;
        static final int TRANSACTION_UnregisterVCameraCallback = 14;
        static final int TRANSACTION_WriteToFile = 18;
        /**
         * One below TRANSACTION_getInterfaceVersion. Keeping both at the top of the user range
         * means new method codes counted up from 1 cannot collide with them.
         */
        static final int TRANSACTION_getInterfaceHash = 16777214;
        /**
         * 16777215 equals IBinder.LAST_CALL_TRANSACTION (0x00ffffff), the highest code available
         * to user transactions.
         */
        static final int TRANSACTION_getInterfaceVersion = 16777215;

        public Stub() {
            // Marks this binder with VINTF stability, giving it the stability level the interface
            // needs to cross the system and vendor boundary. It runs before attachInterface so the
            // binder is marked before anyone can look it up.
            markVintfStability();
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns the object itself. That lets in-process callers skip parceling entirely.
            attachInterface(this, IMiSysImpl.DESCRIPTOR);
        }

        public static IMiSysImpl asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiSysImpl.DESCRIPTOR);
            // A local interface of another type, or none at all, means the binder lives elsewhere
            // or belongs to a different interface. Either way calls are marshalled through a
            // Proxy.
            if (iin == null || !(iin instanceof IMiSysImpl)) {
                return new Proxy(obj);
            }
            // Same-process case: the returned object is the Stub subclass itself, and its methods
            // run directly on the caller's thread.
            return (IMiSysImpl) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // The Stub is its own binder, and it is what gets sent when this service is written
            // into a parcel.
            return this;
        }

        /**
         * Client side of the protocol: each method encodes its arguments, performs a synchronous
         * transact (flags 0) on mRemote, and decodes the reply. It holds no state besides the
         * remote binder and the two caches.
         */
        private static class Proxy implements IMiSysImpl {
            /**
             * "-1" is the not-yet-fetched sentinel for getInterfaceHash. Any other string means
             * the hash has already been read from the remote.
             */
            private String mCachedHash = "-1";
            /**
             * -1 is the not-yet-fetched sentinel for getInterfaceVersion.
             */
            private int mCachedVersion = -1;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so writing a Proxy into a parcel
                // forwards the original service.
                return this.mRemote;
            }

            /**
             * Not part of IMiSysImpl. It just returns the same token every request begins with.
             */
            public String getInterfaceDescriptor() {
                return IMiSysImpl.DESCRIPTOR;
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public long GetPartitionSize(String partition, String path) throws RemoteException {
                // The request parcel is obtained against the remote binder. The reply parcel is a
                // plain one that transact fills.
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                long _result = 0;
                try {
                    // The token must come before the arguments because onTransact checks it first,
                    // then reads partition and path in this order.
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(partition);
                    _data.writeString(path);
                    // transact returns false when the service did not handle the code, for example
                    // an older service without code 19. That is turned into a RemoteException
                    // instead of reading an empty reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_GetPartitionSize, _data, _reply, 0)) {
                        throw new RemoteException("Method GetPartitionSize is unimplemented.");
                    }
                    // readException rethrows any exception the service recorded at the front of
                    // the reply. It has to run before readLong because that header precedes the
                    // result in the parcel.
                    _reply.readException();
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    // The finally block recycles both parcels on every path, including when a
                    // RemoteException is thrown, so pooled parcels are always returned.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public FileInfo[] DirListFiles(String dirName) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                FileInfo[] _result = null;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(dirName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_DirListFiles, _data, _reply, 0)) {
                        throw new RemoteException("Method DirListFiles is unimplemented.");
                    }
                    _reply.readException();
                    // Reads the length and then each FileInfo through its CREATOR. A length of -1,
                    // written when the service returned null, produces null.
                    _result = _reply.createTypedArray(FileInfo.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void EraseFileOrDirectory(String dirName, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(dirName);
                    _data.writeString(fileName);
                    // Void methods still call transact synchronously with flags 0 and read the
                    // reply, so service-side exceptions reach the caller.
                    if (!this.mRemote.transact(Stub.TRANSACTION_EraseFileOrDirectory, _data, _reply, 0)) {
                        throw new RemoteException("Method EraseFileOrDirectory is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public String MiSysReadFile(String misysID, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(misysID);
                    _data.writeString(fileName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_MiSysReadFile, _data, _reply, 0)) {
                        throw new RemoteException("Method MiSysReadFile is unimplemented.");
                    }
                    _reply.readException();
                    // readString may yield null if the service wrote a null string. Callers must
                    // allow for that.
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void MiSysWriteFile(String misysID, String fileName, String payload, int size, byte enQueue) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(misysID);
                    _data.writeString(fileName);
                    // Fields go out in parameter order: misysID, fileName, payload, size, then
                    // enQueue as one byte. onTransact reads them back in the same order and with
                    // the same widths.
                    _data.writeString(payload);
                    _data.writeInt(size);
                    _data.writeByte(enQueue);
                    if (!this.mRemote.transact(Stub.TRANSACTION_MiSysWriteFile, _data, _reply, 0)) {
                        throw new RemoteException("Method MiSysWriteFile is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public boolean IsExists(String misysID, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(misysID);
                    _data.writeString(fileName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_IsExists, _data, _reply, 0)) {
                        throw new RemoteException("Method IsExists is unimplemented.");
                    }
                    _reply.readException();
                    // The boolean comes back through ParcelBoolReader.readBool, which pairs with
                    // ParcelBoolWriter.writeBool in onTransact. Changing one side alone would
                    // misread the reply.
                    _result = ParcelBoolReader.readBool(_reply);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void MiSysCreateFolder(String misysID, String folderName) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(misysID);
                    _data.writeString(folderName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_MiSysCreateFolder, _data, _reply, 0)) {
                        throw new RemoteException("Method MiSysCreateFolder is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public byte[] MiSysReadBuffer(String dirName, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                byte[] _result = null;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(dirName);
                    _data.writeString(fileName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_MiSysReadBuffer, _data, _reply, 0)) {
                        throw new RemoteException("Method MiSysReadBuffer is unimplemented.");
                    }
                    _reply.readException();
                    // createByteArray reads a length prefix then the bytes. A -1 length, for a
                    // null array written by the service, returns null.
                    _result = _reply.createByteArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void MiSysWriteBuffer(String dirName, String fileName, byte[] payload, long enQueue) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(dirName);
                    _data.writeString(fileName);
                    // writeByteArray writes the length before the bytes. A null payload is encoded
                    // as length -1 and arrives at the service as null.
                    _data.writeByteArray(payload);
                    _data.writeLong(enQueue);
                    if (!this.mRemote.transact(Stub.TRANSACTION_MiSysWriteBuffer, _data, _reply, 0)) {
                        throw new RemoteException("Method MiSysWriteBuffer is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public boolean SetVirtualCameraConfig(int width, int height, double fps) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    // The frame rate travels as a full double. For example, width 1920, height
                    // 1080 and fps 29.97 are written as int, int, double and read back unchanged.
                    _data.writeDouble(fps);
                    if (!this.mRemote.transact(Stub.TRANSACTION_SetVirtualCameraConfig, _data, _reply, 0)) {
                        throw new RemoteException("Method SetVirtualCameraConfig is unimplemented.");
                    }
                    _reply.readException();
                    _result = ParcelBoolReader.readBool(_reply);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public boolean ConnectVirtualCamera() throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    // No arguments follow the token. The reply holds only the exception header and
                    // the boolean.
                    if (!this.mRemote.transact(Stub.TRANSACTION_ConnectVirtualCamera, _data, _reply, 0)) {
                        throw new RemoteException("Method ConnectVirtualCamera is unimplemented.");
                    }
                    _reply.readException();
                    _result = ParcelBoolReader.readBool(_reply);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public boolean DisconnectVirtualCamera() throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_DisconnectVirtualCamera, _data, _reply, 0)) {
                        throw new RemoteException("Method DisconnectVirtualCamera is unimplemented.");
                    }
                    _reply.readException();
                    _result = ParcelBoolReader.readBool(_reply);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public boolean OnFrameData(byte[] data, int size) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    // The whole array is copied into the parcel, so large frames count against the
                    // binder transaction buffer. size is sent separately after it.
                    _data.writeByteArray(data);
                    _data.writeInt(size);
                    if (!this.mRemote.transact(Stub.TRANSACTION_OnFrameData, _data, _reply, 0)) {
                        throw new RemoteException("Method OnFrameData is unimplemented.");
                    }
                    _reply.readException();
                    _result = ParcelBoolReader.readBool(_reply);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void RegisterVCameraCallback(IVCameraCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    // writeStrongInterface writes cb's binder, or a null binder when cb is null.
                    // The service then receives null from asInterface.
                    _data.writeStrongInterface(cb);
                    if (!this.mRemote.transact(Stub.TRANSACTION_RegisterVCameraCallback, _data, _reply, 0)) {
                        throw new RemoteException("Method RegisterVCameraCallback is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void UnregisterVCameraCallback() throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    // Carries only the token. Which callback to drop is left to the service.
                    if (!this.mRemote.transact(Stub.TRANSACTION_UnregisterVCameraCallback, _data, _reply, 0)) {
                        throw new RemoteException("Method UnregisterVCameraCallback is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public long GetFileSize(String path, String name) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                long _result = 0;
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeString(name);
                    if (!this.mRemote.transact(Stub.TRANSACTION_GetFileSize, _data, _reply, 0)) {
                        throw new RemoteException("Method GetFileSize is unimplemented.");
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void MiSysSetProp(String propName, String value) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeString(propName);
                    _data.writeString(value);
                    if (!this.mRemote.transact(Stub.TRANSACTION_MiSysSetProp, _data, _reply, 0)) {
                        throw new RemoteException("Method MiSysSetProp is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void ReadFromFile(Ashmem mem, String path, String name) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    // writeTypedObject with flags 0 writes a non-null marker and then mem, or just
                    // a null marker, which readTypedObject in onTransact mirrors.
                    _data.writeTypedObject(mem, 0);
                    _data.writeString(path);
                    _data.writeString(name);
                    if (!this.mRemote.transact(Stub.TRANSACTION_ReadFromFile, _data, _reply, 0)) {
                        throw new RemoteException("Method ReadFromFile is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public void WriteToFile(Ashmem mem, String path, String name, long size) throws RemoteException {
                Parcel _data = Parcel.obtain(asBinder());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                    _data.writeTypedObject(mem, 0);
                    _data.writeString(path);
                    _data.writeString(name);
                    // size goes last, after path and name, as a long, matching the read order for
                    // TRANSACTION_WriteToFile.
                    _data.writeLong(size);
                    if (!this.mRemote.transact(Stub.TRANSACTION_WriteToFile, _data, _reply, 0)) {
                        throw new RemoteException("Method WriteToFile is unimplemented.");
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public int getInterfaceVersion() throws RemoteException {
                // Only the first call, or any call after the remote reported -1, performs a
                // transaction. For example, if the remote answers 1, the value is stored and later
                // calls return 1 without contacting the service.
                if (this.mCachedVersion == -1) {
                    Parcel data = Parcel.obtain(asBinder());
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                        // The return value of transact is not checked here, unlike the method
                        // calls. The result comes only from readException and readInt.
                        this.mRemote.transact(Stub.TRANSACTION_getInterfaceVersion, data, reply, 0);
                        reply.readException();
                        this.mCachedVersion = reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                return this.mCachedVersion;
            }

            @Override // vendor.xiaomi.hardware.misys.common.IMiSysImpl
            public synchronized String getInterfaceHash() throws RemoteException {
                // The same sentinel scheme as the version cache, but inside a synchronized method,
                // so concurrent first calls on one Proxy make only one transaction.
                if ("-1".equals(this.mCachedHash)) {
                    Parcel data = Parcel.obtain(asBinder());
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(IMiSysImpl.DESCRIPTOR);
                        this.mRemote.transact(Stub.TRANSACTION_getInterfaceHash, data, reply, 0);
                        reply.readException();
                        // If the remote returns the string "-1", the sentinel remains and the next
                        // call asks again.
                        this.mCachedHash = reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                return this.mCachedHash;
            }
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IMiSysImpl.DESCRIPTOR;
            // The range 1 to 16777215 spans FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION, so
            // every method, hash and version call must carry the token. INTERFACE_TRANSACTION lies
            // above this range and is answered without a check.
            if (code >= 1 && code <= 16777215) {
                // enforceInterface reads the token and throws SecurityException on a mismatch,
                // before any argument is read.
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case TRANSACTION_getInterfaceHash:
                    // No arguments are read for hash and version, so no enforceNoDataAvail call precedes
                    // them.
                    reply.writeNoException();
                    // getInterfaceHash is the concrete service's implementation, since Stub does
                    // not provide one.
                    reply.writeString(getInterfaceHash());
                    return true;
                case TRANSACTION_getInterfaceVersion:
                    reply.writeNoException();
                    reply.writeInt(getInterfaceVersion());
                    return true;
                case TRANSACTION_GetPartitionSize:
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // Each case with arguments calls enforceNoDataAvail only after reading all of them
                    // and before invoking the method. New arguments must be read above this call.
                    // Cases without arguments skip it.
                    data.enforceNoDataAvail();
                    long _result = GetPartitionSize(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                case TRANSACTION_ReadFromFile:
                    // readTypedObject returns null when the Proxy wrote a null marker, so
                    // ReadFromFile must accept a null Ashmem.
                    Ashmem _arg02 = data.readTypedObject(Ashmem.CREATOR);
                    String _arg12 = data.readString();
                    String _arg2 = data.readString();
                    data.enforceNoDataAvail();
                    ReadFromFile(_arg02, _arg12, _arg2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_WriteToFile:
                    // Read order Ashmem, path, name, size mirrors Proxy.WriteToFile exactly.
                    // Swapping any two reads would misparse the request.
                    Ashmem _arg03 = data.readTypedObject(Ashmem.CREATOR);
                    String _arg13 = data.readString();
                    String _arg22 = data.readString();
                    long _arg3 = data.readLong();
                    data.enforceNoDataAvail();
                    WriteToFile(_arg03, _arg13, _arg22, _arg3);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_MiSysSetProp:
                    String _arg04 = data.readString();
                    String _arg14 = data.readString();
                    data.enforceNoDataAvail();
                    MiSysSetProp(_arg04, _arg14);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_GetFileSize:
                    String _arg05 = data.readString();
                    String _arg15 = data.readString();
                    data.enforceNoDataAvail();
                    long _result2 = GetFileSize(_arg05, _arg15);
                    reply.writeNoException();
                    reply.writeLong(_result2);
                    return true;
                case TRANSACTION_UnregisterVCameraCallback:
                    // There are no arguments, so the method runs directly after the token check
                    // without enforceNoDataAvail.
                    UnregisterVCameraCallback();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_RegisterVCameraCallback:
                    // readStrongBinder may return null. asInterface then returns null, so
                    // RegisterVCameraCallback can receive a null callback.
                    IVCameraCallback _arg06 = IVCameraCallback.Stub.asInterface(data.readStrongBinder());
                    data.enforceNoDataAvail();
                    RegisterVCameraCallback(_arg06);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_OnFrameData:
                    // The array comes back via createByteArray, so a null array from the Proxy
                    // arrives as null, and the separate size int is read after it.
                    byte[] _arg07 = data.createByteArray();
                    int _arg16 = data.readInt();
                    data.enforceNoDataAvail();
                    boolean _result3 = OnFrameData(_arg07, _arg16);
                    reply.writeNoException();
                    // writeNoException must come before the boolean, because the Proxy reads the
                    // exception header first and the value after it.
                    ParcelBoolWriter.writeBool(reply, _result3);
                    return true;
                case TRANSACTION_DisconnectVirtualCamera:
                    // Takes no arguments, so the call happens right away. The boolean result is
                    // written through ParcelBoolWriter after the exception header.
                    boolean _result4 = DisconnectVirtualCamera();
                    reply.writeNoException();
                    ParcelBoolWriter.writeBool(reply, _result4);
                    return true;
                case TRANSACTION_ConnectVirtualCamera:
                    boolean _result5 = ConnectVirtualCamera();
                    reply.writeNoException();
                    ParcelBoolWriter.writeBool(reply, _result5);
                    return true;
                case TRANSACTION_SetVirtualCameraConfig:
                    int _arg08 = data.readInt();
                    int _arg17 = data.readInt();
                    // width, height and fps are read as int, int, double, in the order
                    // SetVirtualCameraConfig on the Proxy writes them.
                    double _arg23 = data.readDouble();
                    data.enforceNoDataAvail();
                    boolean _result6 = SetVirtualCameraConfig(_arg08, _arg17, _arg23);
                    reply.writeNoException();
                    ParcelBoolWriter.writeBool(reply, _result6);
                    return true;
                case TRANSACTION_MiSysWriteBuffer:
                    String _arg09 = data.readString();
                    String _arg18 = data.readString();
                    byte[] _arg24 = data.createByteArray();
                    // enQueue is read as a long here, while the MiSysWriteFile case reads its
                    // enQueue as a byte. Each case must keep its own width.
                    long _arg32 = data.readLong();
                    data.enforceNoDataAvail();
                    MiSysWriteBuffer(_arg09, _arg18, _arg24, _arg32);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_MiSysReadBuffer:
                    String _arg010 = data.readString();
                    String _arg19 = data.readString();
                    data.enforceNoDataAvail();
                    byte[] _result7 = MiSysReadBuffer(_arg010, _arg19);
                    reply.writeNoException();
                    // writeByteArray writes -1 for a null result, and the Proxy turns that back
                    // into null.
                    reply.writeByteArray(_result7);
                    return true;
                case TRANSACTION_MiSysCreateFolder:
                    String _arg011 = data.readString();
                    String _arg110 = data.readString();
                    data.enforceNoDataAvail();
                    MiSysCreateFolder(_arg011, _arg110);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_IsExists:
                    String _arg012 = data.readString();
                    String _arg111 = data.readString();
                    data.enforceNoDataAvail();
                    boolean _result8 = IsExists(_arg012, _arg111);
                    reply.writeNoException();
                    ParcelBoolWriter.writeBool(reply, _result8);
                    return true;
                case TRANSACTION_MiSysWriteFile:
                    String _arg013 = data.readString();
                    String _arg112 = data.readString();
                    String _arg25 = data.readString();
                    int _arg33 = data.readInt();
                    // The last field is one byte, read with readByte to match writeByte in the
                    // Proxy.
                    byte _arg4 = data.readByte();
                    data.enforceNoDataAvail();
                    MiSysWriteFile(_arg013, _arg112, _arg25, _arg33, _arg4);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_MiSysReadFile:
                    String _arg014 = data.readString();
                    String _arg113 = data.readString();
                    data.enforceNoDataAvail();
                    String _result9 = MiSysReadFile(_arg014, _arg113);
                    reply.writeNoException();
                    // A null string from MiSysReadFile is written as a null string, and the
                    // Proxy's readString returns null for it.
                    reply.writeString(_result9);
                    return true;
                case TRANSACTION_EraseFileOrDirectory:
                    String _arg015 = data.readString();
                    String _arg114 = data.readString();
                    data.enforceNoDataAvail();
                    EraseFileOrDirectory(_arg015, _arg114);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_DirListFiles:
                    String _arg016 = data.readString();
                    data.enforceNoDataAvail();
                    FileInfo[] _result10 = DirListFiles(_arg016);
                    reply.writeNoException();
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking each FileInfo as a return
                    // value. A null array is written as length -1.
                    reply.writeTypedArray(_result10, 1);
                    return true;
                // Answers the descriptor query with the token string alone, without an exception
                // header, as Binder's interface-descriptor lookup expects.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which handles the system codes it
                    // knows and returns false otherwise. A false result makes the Proxy throw its
                    // unimplemented RemoteException.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
