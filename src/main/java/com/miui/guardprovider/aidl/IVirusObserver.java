/*
 * Defines a Binder callback contract for scan, cloud-scan, update and error events, plus the glue
 * that carries those calls between processes. A caller holding an IBinder goes through
 * Stub.asInterface. That returns the in-process implementation when one is attached, or else a
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel and sends a
 * one-way transaction with a numeric code. On the receiving side Stub.onTransact checks the token,
 * switches on that code and reads the arguments back in the same order before calling the matching
 * method of the concrete subclass. Proxy and Stub share the descriptor and the transaction codes,
 * so both ends must agree on them. Default is a do-nothing implementation.
 */
package com.miui.guardprovider.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Every callback returns void, so an implementation has no way to hand a result back to the
 * sender; integer arguments pass through unchanged in both directions.
 */
public interface IVirusObserver extends IInterface {
    void onUpdateStarted(int i) throws RemoteException;

    void onScanFinished(int i) throws RemoteException;

    void onCloudScanStarted(int i) throws RemoteException;

    void onUpdateFinished(int i) throws RemoteException;

    void onError(int i) throws RemoteException;

    void onVirusesFound(int i, int i2, VirusInfo[] virusInfos) throws RemoteException;

    void onVirusListReady(VirusInfo[] virusInfos) throws RemoteException;

    void onVirusDetected(int i, String str) throws RemoteException;

    void onScanStarted(int i) throws RemoteException;

    void onScanPaused(int i) throws RemoteException;

    void onProgressChanged(int i, int i2) throws RemoteException;

    void onScanResult(int i, VirusInfo[] virusInfos) throws RemoteException;

    void onUpdateAvailable(UpdateInfo updateInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements IVirusObserver {
        /**
         * Every Proxy call writes this as the interface token and onTransact checks it. It is also
         * the key for attachInterface and queryLocalInterface, so changing it breaks both
         * cross-process calls and the in-process shortcut in asInterface.
         */
        private static final String DESCRIPTOR = "com.miui.guardprovider.aidl.IVirusObserver";
        /**
         * The thirteen codes 1 through 13 are each used once and fall in the range onTransact
         * checks against FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION. Both ends must use the
         * same numbering, since renumbering one code makes an older peer run a different callback.
         */
        static final int TRANSACTION_onCloudScanStarted = 6;
        static final int TRANSACTION_onError = 11;
        static final int TRANSACTION_onProgressChanged = 7;
        static final int TRANSACTION_onScanFinished = 2;
        static final int TRANSACTION_onScanPaused = 8;
        static final int TRANSACTION_onScanResult = 5;
        static final int TRANSACTION_onScanStarted = 1;
        static final int TRANSACTION_onUpdateAvailable = 12;
        static final int TRANSACTION_onUpdateFinished = 10;
        static final int TRANSACTION_onUpdateStarted = 9;
        static final int TRANSACTION_onVirusDetected = 3;
        static final int TRANSACTION_onVirusListReady = 13;
        static final int TRANSACTION_onVirusesFound = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and asInterface can skip the Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local implementation when the binder was
         * created in this process and implements this interface. Otherwise it builds a new Proxy
         * around the binder on every call, without caching it.
         */
        public static IVirusObserver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local interface registered under the same descriptor but of another type falls
            // back to a Proxy instead of failing the cast below.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IVirusObserver)) {
                return new Proxy(iBinder);
            }
            return (IVirusObserver) queryLocalInterface;
        }

        // All calls are one-way: no reply parcel is requested or read.
        private static class Proxy implements IVirusObserver {
            /**
             * The remote end of the connection: every callback is forwarded through it, and
             * asBinder exposes it.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onScanStarted(int i) throws RemoteException {
                // All Proxy methods follow this pattern: obtain a pooled Parcel, write the token
                // and then the arguments in declaration order, and transact. The recycle sits in
                // finally so the Parcel returns to the pool even when transact throws
                // RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver's
                    // callback to run, so an exception thrown in the receiver's onScanStarted does
                    // not reach this caller.
                    this.mRemote.transact(TRANSACTION_onScanStarted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onScanFinished(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_onScanFinished, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onVirusDetected(int i, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeString(str);
                    this.mRemote.transact(TRANSACTION_onVirusDetected, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The field order here is int, int, then the array, which is exactly the order
             * onTransact reads them. Reordering on only one side would shift every value into the
             * wrong parameter.
             */
            public void onVirusesFound(int i, int i2, VirusInfo[] virusInfos) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeTypedArray(virusInfos, 0);
                    this.mRemote.transact(TRANSACTION_onVirusesFound, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onScanResult(int i, VirusInfo[] virusInfos) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeTypedArray(virusInfos, 0);
                    this.mRemote.transact(TRANSACTION_onScanResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onCloudScanStarted(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_onCloudScanStarted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onProgressChanged(int i, int i2) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    this.mRemote.transact(TRANSACTION_onProgressChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onScanPaused(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_onScanPaused, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onUpdateStarted(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_onUpdateStarted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onUpdateFinished(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_onUpdateFinished, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onError(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onUpdateAvailable(UpdateInfo updateInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // presence flag first, matching ParcelHelper.readParcelable
                    if (updateInfo != null) {
                        data.writeInt(1);
                        updateInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onUpdateAvailable, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onVirusListReady(VirusInfo[] virusInfos) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the array follows the token, because this callback has no int argument.
                    data.writeTypedArray(virusInfos, 0);
                    this.mRemote.transact(TRANSACTION_onVirusListReady, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Stub is its own binder, so asBinder on a local implementation returns that same object.
         */
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes in the user range carry the token; system codes such as
            // INTERFACE_TRANSACTION arrive without it and skip the check. A mismatched token makes
            // enforceInterface throw before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Answers a descriptor query with the interface name, so the other side can learn
            // which interface this binder implements.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onScanStarted:
                    onScanStarted(data.readInt());
                    break;
                case TRANSACTION_onScanFinished:
                    onScanFinished(data.readInt());
                    break;
                case TRANSACTION_onVirusDetected:
                    onVirusDetected(data.readInt(), data.readString());
                    break;
                case TRANSACTION_onVirusesFound:
                    // Java evaluates arguments left to right, so the first readInt fills i and the
                    // second fills i2, matching the Proxy's write order.
                    onVirusesFound(data.readInt(), data.readInt(),
                            (VirusInfo[]) data.createTypedArray(VirusInfo.CREATOR));
                    break;
                case TRANSACTION_onScanResult:
                    onScanResult(data.readInt(), (VirusInfo[]) data.createTypedArray(VirusInfo.CREATOR));
                    break;
                case TRANSACTION_onCloudScanStarted:
                    onCloudScanStarted(data.readInt());
                    break;
                case TRANSACTION_onProgressChanged:
                    onProgressChanged(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onScanPaused:
                    onScanPaused(data.readInt());
                    break;
                case TRANSACTION_onUpdateStarted:
                    onUpdateStarted(data.readInt());
                    break;
                case TRANSACTION_onUpdateFinished:
                    onUpdateFinished(data.readInt());
                    break;
                case TRANSACTION_onError:
                    onError(data.readInt());
                    break;
                case TRANSACTION_onUpdateAvailable:
                    // Reads the presence int written by the Proxy first, so a null UpdateInfo
                    // arrives as null instead of being decoded.
                    onUpdateAvailable((UpdateInfo) ParcelHelper.readParcelable(data, UpdateInfo.CREATOR));
                    break;
                case TRANSACTION_onVirusListReady:
                    onVirusListReady((VirusInfo[]) data.createTypedArray(VirusInfo.CREATOR));
                    break;
                default:
                    // Any code other than the thirteen above goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // Returning true tells the binder layer that this stub handled the code.
            return true;
        }
    }

    public static abstract class ParcelHelper {
        // A leading int tells whether a value follows (non-zero) or it was null (zero).
        private static <T> T readNullableParcelable(Parcel in, Parcelable.Creator<T> creator) {
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }

        /**
         * Delegates directly, so callers get null whenever the leading int is zero.
         */
        static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
            return readNullableParcelable(in, creator);
        }
    }

    /**
     * Every callback does nothing and asBinder returns null, so an instance works as a local no-op
     * observer but has no binder to pass to another process.
     */
    public static class Default implements IVirusObserver {
        public void onCloudScanStarted(int i) throws RemoteException {
        }

        public void onError(int i) throws RemoteException {
        }

        public void onProgressChanged(int i, int i2) throws RemoteException {
        }

        public void onScanFinished(int i) throws RemoteException {
        }

        public void onScanPaused(int i) throws RemoteException {
        }

        public void onScanResult(int i, VirusInfo[] virusInfos) throws RemoteException {
        }

        public void onScanStarted(int i) throws RemoteException {
        }

        public void onUpdateAvailable(UpdateInfo updateInfo) throws RemoteException {
        }

        public void onUpdateFinished(int i) throws RemoteException {
        }

        public void onUpdateStarted(int i) throws RemoteException {
        }

        public void onVirusDetected(int i, String str) throws RemoteException {
        }

        public void onVirusListReady(VirusInfo[] virusInfos) throws RemoteException {
        }

        public void onVirusesFound(int i, int i2, VirusInfo[] virusInfos) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
