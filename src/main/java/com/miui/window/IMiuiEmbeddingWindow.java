/*
 * Defines a Binder interface for querying and changing per-package embedding, camera, sensor,
 * cutout, projection and UI-mode settings, and carries its calls between processes. A caller gets
 * an instance from Stub.asInterface. In the service's own process that is the Stub subclass
 * itself; otherwise it is a StubProxy that writes the interface token and the arguments into a
 * Parcel and sends them with a fixed transaction code from 1 to 15. On the service side,
 * Stub.onTransact checks the token and reads the arguments in the same order the proxy wrote them.
 * It then calls the abstract method and writes a no-exception header followed by the result.
 * ParcelUtils frames nullable Parcelable values with a leading presence int, and Default is a
 * no-op implementation.
 */
package com.miui.window;

import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/**
 * Each of the fifteen methods is tied to one literal transaction code, which appears in both
 * StubProxy and Stub.onTransact. A method's code, argument order and argument types must match on
 * both sides, or the service will read the wrong fields.
 */
public interface IMiuiEmbeddingWindow extends IInterface {

    /**
     * The shown code never reads this constant. The Stub constructor, every proxy method and
     * onTransact each repeat the same text as a literal, so all copies must stay identical for the
     * local lookup and the token check to succeed.
     */
    String DESCRIPTOR = "com.miui.window.IMiuiEmbeddingWindow";

    /**
     * Sent as transaction 1. The returned Bundle may be null, because ParcelUtils writes a
     * presence flag before it.
     */
    Bundle getSystemEmbeddedRules(String s) throws RemoteException;
    boolean isEmbeddingEnabledForPackage(String s) throws RemoteException;
    boolean isUsingCameraWhenEmbedded(String s) throws RemoteException;
    /**
     * The binder is passed as an object reference with writeStrongBinder, and onTransact case 4
     * gets it back with readStrongBinder.
     */
    boolean setEmbeddingHomePage(IBinder iBinder) throws RemoteException;
    /**
     * Sent as transaction 5. The service writes the result with writeMap, and the proxy rebuilds
     * it with readHashMap.
     */
    Map getEmbeddedApps() throws RemoteException;
    boolean setEmbeddedEnable(String s, boolean z) throws RemoteException;
    boolean isAppNeedRelaunch(String s) throws RemoteException;
    boolean isDisableSensor(String s) throws RemoteException;
    /**
     * Sent as transaction 9, with the int argument written on its own. The Rect comes back framed
     * by ParcelUtils and can be null.
     */
    Rect getEmbeddingPortraitBounds(int i) throws RemoteException;
    void notifyCameraStateChanged(String s, int i) throws RemoteException;
    /**
     * Sent as transaction 11. The service's int is copied into the reply and returned unchanged,
     * so any value the service chooses reaches the caller.
     */
    int isPackageNeedAdaptCutout(String s) throws RemoteException;
    boolean onProjectionConnected(String s, IBinder iBinder) throws RemoteException;
    boolean onProjectionDisconnected(String s) throws RemoteException;
    Map getAppsUiMode(String s) throws RemoteException;
    void setAppUiMode(String s, String s2, int i) throws RemoteException;

    /**
     * Every query here answers null, false or 0, and the two void methods do nothing. Its asBinder
     * returns null, so it has no Binder to hand to another process.
     */
    public static class Default implements IMiuiEmbeddingWindow {
        @Override
        public Bundle getSystemEmbeddedRules(String str) throws RemoteException {
            return null;
        }

        @Override
        public boolean isEmbeddingEnabledForPackage(String s) throws RemoteException {
            return false;
        }

        @Override
        public boolean isUsingCameraWhenEmbedded(String str) throws RemoteException {
            return false;
        }

        @Override
        public boolean setEmbeddingHomePage(IBinder iBinder) throws RemoteException {
            return false;
        }

        @Override
        public Map getEmbeddedApps() throws RemoteException {
            return null;
        }

        @Override
        public boolean setEmbeddedEnable(String packageName, boolean enable) throws RemoteException {
            return false;
        }

        @Override
        public boolean isAppNeedRelaunch(String pkg) throws RemoteException {
            return false;
        }

        @Override
        public boolean isDisableSensor(String pkg) throws RemoteException {
            return false;
        }

        @Override
        public Rect getEmbeddingPortraitBounds(int source) throws RemoteException {
            return null;
        }

        @Override
        public void notifyCameraStateChanged(String activityName, int state) throws RemoteException {
        }

        @Override
        public int isPackageNeedAdaptCutout(String pkg) throws RemoteException {
            return 0;
        }

        @Override
        public boolean onProjectionConnected(String pkg, IBinder daemon) throws RemoteException {
            return false;
        }

        @Override
        public boolean onProjectionDisconnected(String pkg) throws RemoteException {
            return false;
        }

        @Override
        public Map getAppsUiMode(String pkg) throws RemoteException {
            return null;
        }

        @Override
        public void setAppUiMode(String pkg, String activity, int mode) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * A subclass implements the interface methods, and incoming transactions reach them only
     * through onTransact.
     */
    public static abstract class Stub extends Binder implements IMiuiEmbeddingWindow {

        public Stub() {
            // Registering this object under the token makes queryLocalInterface return it in the
            // same process, so asInterface hands back the object itself and no proxy is built.
            attachInterface(this, "com.miui.window.IMiuiEmbeddingWindow");
        }

        /**
         * Every method follows the same steps. It obtains a request and a reply Parcel, writes the
         * token and then the arguments, and calls transact with its code and flags 0. Next it lets
         * readException surface any remote failure, reads the result, and recycles both parcels in
         * finally.
         */
        private static class StubProxy implements IMiuiEmbeddingWindow {
            /**
             * Set once by the constructor and returned by asBinder, so the proxy can be sent on or
             * compared by its binder.
             */
            private IBinder mRemote;

            StubProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public Bundle getSystemEmbeddedRules(String activityName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(activityName);
                    // Flags 0 makes this a two-way call: transact blocks until the service has
                    // filled the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    // This consumes the header that onTransact writes with writeNoException. If
                    // the service wrote an exception instead, it is rethrown here, so the result
                    // is read only after a successful call.
                    reply.readException();
                    // The reply starts with a presence int. A value of 0 yields null without
                    // calling Bundle.CREATOR.
                    return (Bundle) ParcelUtils.readParcelable(reply, Bundle.CREATOR);
                } finally {
                    // The parcels are recycled in finally so they go back to the pool even when
                    // transact or readException throws. The result is read before this point,
                    // because a recycled parcel must not be used.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEmbeddingEnabledForPackage(String package_name) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(package_name);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // Booleans travel as an int. Any non-zero value reads as true, and onTransact
                    // always writes 1 or 0.
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUsingCameraWhenEmbedded(String package_name) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(package_name);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setEmbeddingHomePage(IBinder activityToken) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    // The token is written as a binder reference, not as data, so the service
                    // receives a handle to the same object.
                    data.writeStrongBinder(activityToken);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getEmbeddedApps() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    // The proxy's class loader is used to build the map's keys and values. This
                    // pairs with writeMap in onTransact case 5.
                    Map _result = reply.readHashMap(getClass().getClassLoader());
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setEmbeddedEnable(String packageName, boolean enable) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(packageName);
                    // The flag is written after the package name. Case 6 reads the string first
                    // and then the int, so this order must not change.
                    data.writeInt(enable ? 1 : 0);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppNeedRelaunch(String pkg) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(pkg);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDisableSensor(String pkg) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(pkg);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Rect getEmbeddingPortraitBounds(int source) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeInt(source);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    // Same presence-flag framing as the Bundle in transaction 1; a leading 0 gives
                    // a null Rect.
                    return (Rect) ParcelUtils.readParcelable(reply, Rect.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyCameraStateChanged(String activityName, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(activityName);
                    data.writeInt(state);
                    this.mRemote.transact(10, data, reply, 0);
                    // The method returns nothing, yet it still waits for the reply and calls
                    // readException so that a failure in the service reaches the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int isPackageNeedAdaptCutout(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(pkg);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    int _result = reply.readInt();
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onProjectionConnected(String pkg, IBinder daemon) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(pkg);
                    // The string is written before the binder, which matches the read order in
                    // onTransact case 12.
                    data.writeStrongBinder(daemon);
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onProjectionDisconnected(String pkg) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(pkg);
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getAppsUiMode(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(pkg);
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                    Map _result = reply.readHashMap(getClass().getClassLoader());
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppUiMode(String pkg, String activity, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.window.IMiuiEmbeddingWindow");
                    data.writeString(pkg);
                    // Two strings and then an int; case 15 reads them back in the same order.
                    data.writeString(activity);
                    data.writeInt(mode);
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Null in gives null out. A binder from this process whose local interface is an
         * IMiuiEmbeddingWindow is returned as-is. Any other binder is wrapped in a new StubProxy,
         * so every call on it becomes a transact.
         */
        public static IMiuiEmbeddingWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.miui.window.IMiuiEmbeddingWindow");
            // A local interface registered under the same token but of another type is also
            // wrapped in a proxy, not cast.
            if (iin == null || !(iin instanceof IMiuiEmbeddingWindow)) {
                return new StubProxy(obj);
            }
            return (IMiuiEmbeddingWindow) iin;
        }

        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns this; StubProxy returns its remote
            // instead.
            return this;
        }

        /**
         * The service-side counterpart of StubProxy: each case decodes one transaction and encodes
         * its reply in the layout the matching proxy method reads.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _arg0 = false;
            // Codes 1 through 16777215 must begin with the matching token, so a request without it
            // fails before any argument is read. Larger codes, such as 1598968902 below, skip this
            // check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.miui.window.IMiuiEmbeddingWindow");
            }
            Bundle _result;
            boolean result;
            switch (code) {
                case 1:
                    _result = getSystemEmbeddedRules(data.readString());
                    reply.writeNoException();
                    // Flag 1 is handed to the Bundle's writeToParcel after the presence int 1. A
                    // null result writes only 0, which the proxy reads back as null.
                    ParcelUtils.writeParcelable(reply, _result, 1);
                    return true;
                case 2:
                    result = isEmbeddingEnabledForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 3:
                    result = isUsingCameraWhenEmbedded(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 4:
                    result = setEmbeddingHomePage(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 5:
                    Map _result2 = getEmbeddedApps();
                    reply.writeNoException();
                    // The returned map is written with writeMap, which the proxy reads back with
                    // readHashMap.
                    reply.writeMap(_result2);
                    return true;
                case 6:
                    String _arg02 = data.readString();
                    // Any non-zero int is taken as true, and _arg0 stays false otherwise. For
                    // example, a proxy call with enable false writes 0, so false is passed on.
                    if (data.readInt() != 0) {
                        _arg0 = true;
                    }
                    boolean result2 = setEmbeddedEnable(_arg02, _arg0);
                    reply.writeNoException();
                    reply.writeInt(result2 ? 1 : 0);
                    return true;
                case 7:
                    boolean result3 = isAppNeedRelaunch(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result3 ? 1 : 0);
                    return true;
                case 8:
                    boolean result4 = isDisableSensor(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result4 ? 1 : 0);
                    return true;
                case 9:
                    Rect result5 = getEmbeddingPortraitBounds(data.readInt());
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, result5, 1);
                    return true;
                case 10:
                    // Java evaluates arguments from left to right, so the string is read before
                    // the int, matching the order in which the proxy wrote them.
                    notifyCameraStateChanged(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 11:
                    int result6 = isPackageNeedAdaptCutout(data.readString());
                    reply.writeNoException();
                    // The int goes back raw, with no boolean conversion, unlike the other scalar
                    // replies.
                    reply.writeInt(result6);
                    return true;
                case 12:
                    boolean result7 = onProjectionConnected(data.readString(), data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(result7 ? 1 : 0);
                    return true;
                case 13:
                    boolean result8 = onProjectionDisconnected(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result8 ? 1 : 0);
                    return true;
                case 14:
                    Map result9 = getAppsUiMode(data.readString());
                    reply.writeNoException();
                    reply.writeMap(result9);
                    return true;
                case 15:
                    setAppUiMode(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // The reply is only the token text, with no no-exception header. The token was
                    // not checked for this code.
                    reply.writeString("com.miui.window.IMiuiEmbeddingWindow");
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which deals with the framework's own
                    // codes and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Gives the two sides a shared layout for a Parcelable that may be null: a presence int comes
     * first, then the object's own fields only when that int is 1.
     */
    abstract class ParcelUtils {
        static Object readParcelable(Parcel in, Parcelable.Creator c) {
            // A thin wrapper, so callers use the same name pair on both sides while the null
            // handling stays in one place.
            return readParcelableOrNull(in, c);
        }

        static void writeParcelable(Parcel out, Parcelable p, int parcelableFlags) {
            writeParcelableOrNull(out, p, parcelableFlags);
        }

        private static Object readParcelableOrNull(Parcel in, Parcelable.Creator c) {
            // A presence int of 0 returns null without touching the creator. Any other value makes
            // the creator read the object's fields that follow. For example, a reply of 1 followed
            // by four ints gives a Rect built from those ints.
            if (in.readInt() != 0) {
                return c.createFromParcel(in);
            }
            return null;
        }

        private static void writeParcelableOrNull(Parcel out, Parcelable p, int parcelableFlags) {
            // A non-null object is written as 1 followed by its own fields. Null writes a single
            // 0, so getEmbeddingPortraitBounds returning null on the service side costs one int
            // and arrives as null at the proxy.
            if (p != null) {
                out.writeInt(1);
                p.writeToParcel(out, parcelableFlags);
                return;
            }
            out.writeInt(0);
        }
    }
}
