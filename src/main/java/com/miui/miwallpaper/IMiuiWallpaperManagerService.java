/*
 * Declares a Binder call contract for a wallpaper service, with both ends of the wire format. The
 * interface lists the operations. Stub is the service-side base class: onTransact decodes each
 * incoming Parcel by its integer code and calls the abstract method. Stub.Proxy is the client
 * side: it encodes arguments, calls transact, and decodes the reply. Stub.asInterface picks the
 * local object or a Proxy for a given IBinder. Each proxy method and its onTransact case must use
 * the same code and write and read the same fields in the same order, because the Parcel carries
 * no field names.
 */
package com.miui.miwallpaper;

import android.app.WallpaperColors;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.SurfaceControl;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.WallpaperColorsParcelHelper;

/**
 * The methods reach the service through a Proxy, or are called directly when the implementation
 * lives in the caller's process. Each one declares RemoteException because a Binder call can fail
 * at transport level.
 */
public interface IMiuiWallpaperManagerService extends IInterface {
    /**
     * Doubles as the interface token at the head of each request, which enforceInterface checks in
     * every numbered case. It is also the key that the Stub constructor registers and asInterface
     * looks up, and the answer to INTERFACE_TRANSACTION. Both ends must be built with the same
     * string or every call is refused.
     */
    String DESCRIPTOR = "com.miui.miwallpaper.IMiuiWallpaperManagerService";

    /**
     * Code 3, two-way; sends a single int and gets back only the exception header.
     */
    void clearWallpaperCache(int whichWallpaper) throws RemoteException;

    /**
     * Code 7; the wire order is the string, the int, then the two booleans as ints 1 or 0, and the
     * reply is one string.
     */
    String getCachedWallpaperPath(String wallpaperType, int which, boolean checkForSecurity, boolean certainSplitScreen) throws RemoteException;

    String getCurrentWallpaperName() throws RemoteException;

    /**
     * Code 30; the extras map goes out with writeMap and comes back as a new HashMap, so its keys
     * and values must be types a Parcel can write.
     */
    Map getKeyguardWallpaperProperties(int wallpaperType, boolean fullScreen, Map extras) throws RemoteException;

    /**
     * Code 36; takes no arguments, and the reply is one int after the exception header.
     */
    int getWallpaperCount() throws RemoteException;

    String getWallpaperDescription(int wallpaperType) throws RemoteException;

    /**
     * Code 1, the lowest code; the reply holds just a float.
     */
    float getWallpaperDimAmount() throws RemoteException;

    /**
     * Code 5; the reply holds a presence int and, when it is 1, the parcelled colours. A 0 becomes
     * null on the proxy side.
     */
    WallpaperColors getWallpaperColors(int which) throws RemoteException;

    /**
     * Code 8; a null result from the service reaches the caller as null, not as an exception.
     */
    ParcelFileDescriptor getWallpaperFile(int which) throws RemoteException;

    String getWallpaperName(int which) throws RemoteException;

    String getWallpaperPath(int which) throws RemoteException;

    /**
     * Code 29; same wire layout as getKeyguardWallpaperProperties, but under its own code, so the
     * two are not interchangeable.
     */
    Map getWallpaperPropertiesWithExtras(int wallpaperType, boolean fullScreen, Map extras) throws RemoteException;

    int getWallpaperSource(int which) throws RemoteException;

    /**
     * Code 31; a null surface travels as a presence int of 0.
     */
    SurfaceControl getWallpaperSurface(int which) throws RemoteException;

    String getWallpaperTitle(int which) throws RemoteException;

    int getWallpaperVersion(int which) throws RemoteException;

    /**
     * Codes 32 to 34 (this and the next two lookups after isWallpaperEnabled) all send one int and
     * get back one int, which is read as true when non-zero.
     */
    boolean hasWallpaperPermission(int which) throws RemoteException;

    boolean isWallpaperEnabled(int wallpaperType) throws RemoteException;

    boolean isWallpaperLocked(int which) throws RemoteException;

    boolean isWallpaperSupported(int which) throws RemoteException;

    void notifyWallpaperChanged() throws RemoteException;

    /**
     * Code 37; the two ints are sent in parameter order, and the descriptor comes back under a
     * presence int like getWallpaperFile.
     */
    ParcelFileDescriptor openWallpaperFile(int which, int cropHint) throws RemoteException;

    // The result list is filled by the service and written back to the caller.
    Map queryWallpaperDetails(int which, String type, String name, ComponentName component, boolean flag, List resultList) throws RemoteException;

    /**
     * Code 2; like queryWallpaperDetails without the boolean. The map comes back as the return
     * value and the strings through resultList, which must be a list the proxy can fill.
     */
    Map queryWallpaperInfos(int which, String type, String name, ComponentName component, List resultList) throws RemoteException;

    /**
     * Code 21; the two booleans follow the optional component in parameter order.
     */
    Map queryWallpaperList(int which, String type, String name, ComponentName component, boolean includeFlag, boolean extraFlag, List resultList) throws RemoteException;

    /**
     * Code 26; unlike the other queries there is no name string, and an optional Bundle follows
     * the component.
     */
    Map queryWallpaperWithOptions(int which, String type, ComponentName component, List resultList, Bundle options) throws RemoteException;

    /**
     * Code 16, one-way; the callback travels as a binder object, so the service gets a proxy back
     * to the caller's own object.
     */
    void registerKeyguardCallback(IMiuiKeyguardWallpaperCallback callback) throws RemoteException;

    /**
     * Code 9, two-way, so the caller waits until the service has taken the registration.
     */
    void registerWallpaperCallback(IMiuiWallpaperManagerCallback callback, int which) throws RemoteException;

    void removeWallpaper(int whichWallpaper) throws RemoteException;

    void setWallpaperEnabled(boolean enabled) throws RemoteException;

    void setWallpaperMuted(boolean muted) throws RemoteException;

    void setWallpaperName(int which, String name) throws RemoteException;

    /**
     * Code 11; either argument may be null, and each is sent with its own presence int.
     */
    void setWallpaperRemoteViews(RemoteViews remoteViews, RemoteViews remoteViews2) throws RemoteException;

    /**
     * Code 19, one-way; the float is written before the long.
     */
    void setWallpaperScrollProgress(float pageOffsets, long identity) throws RemoteException;

    /**
     * Code 23, one-way; the two booleans go as ints, followed by the display id.
     */
    void setWallpaperVisibility(boolean visible, boolean isDisable, int displayId) throws RemoteException;

    void unregisterWallpaperCallback(IMiuiWallpaperManagerCallback callback) throws RemoteException;

    /**
     * Code 27, one-way; the Bundle is optional and carries a presence int.
     */
    void updateWallpaperOptions(int wallpaperType, Bundle bundle) throws RemoteException;

    /**
     * A service implements the abstract methods by extending this class. The Binder base hands
     * incoming calls to onTransact, which turns them into direct calls on this object.
     */
    abstract class Stub extends Binder implements IMiuiWallpaperManagerService {
        private static class Proxy implements IMiuiWallpaperManagerService {
            /**
             * The binder of the remote service; every call goes through its transact.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returning the wrapped binder, rather than the proxy, lets callers pass the same
             * service handle on to other processes or compare identities.
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerWallpaperCallback(IMiuiWallpaperManagerCallback callback, int which) throws RemoteException {
                // Two-way calls need both a request and a reply Parcel; the one-way methods below
                // obtain only the request.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token is written first because each onTransact case calls
                    // enforceInterface before it reads anything else.
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    // A null callback is sent as a null binder; on the service side
                    // Stub.asInterface(null) returns null, so the implementation receives null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(which);
                    // Flag 0 makes this a blocking call: transact returns only after the service's
                    // onTransact has finished and filled the reply.
                    this.remote.transact(9, _data, _reply, 0);
                    // If the service method threw, the reply holds an exception record instead of
                    // results, and this rethrows it in the caller; otherwise it skips past the
                    // no-exception header.
                    _reply.readException();
                } finally {
                    // Recycling the reply before the request is harmless; both are done with once
                    // the result has been read or an exception has left the try block.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads what case 8 writes: an int presence flag, then the descriptor only when the
             * flag is non-zero.
             */
            @Override
            public ParcelFileDescriptor getWallpaperFile(int which) throws RemoteException {
                ParcelFileDescriptor _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag means the service returned null; skipping CREATOR here keeps the
                    // reader in step with what was written.
                    if (_reply.readInt() != 0) {
                        _result = ParcelFileDescriptor.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The only call with neither arguments nor a which index; the reply is the header
             * followed by one float.
             */
            @Override
            public float getWallpaperDimAmount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The component is optional: it is sent as a presence int of 1 followed by its fields,
             * or a lone 0. Case 2 reads it the same way.
             */
            @Override
            public Map queryWallpaperInfos(int which, String type, String name, ComponentName component, List resultList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    _data.writeString(type);
                    _data.writeString(name);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The list is not sent; the service's list follows the map in the reply.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The map comes first because case 2 writes it before the string list.
                    // Class-typed values are resolved with the proxy's class loader.
                    Map _result = _reply.readHashMap(getClass().getClassLoader());
                    // Fills the caller's list with the strings the service put in its own list, so
                    // the caller reads the query's second result here.
                    _reply.readStringList(resultList);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Codes 3 and 4 share the same layout, a single int and no result, so only the code
             * tells the service which operation to run.
             */
            @Override
            public void clearWallpaperCache(int whichWallpaper) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(whichWallpaper);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeWallpaper(int whichWallpaper) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(whichWallpaper);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The service writes the colours through WallpaperColorsParcelHelper.write, so that
             * output must stay in the layout WallpaperColors.CREATOR reads here.
             */
            @Override
            public WallpaperColors getWallpaperColors(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? WallpaperColors.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Codes 6, 12, 14 and 25 all send one int and read back one string, which may be null
             * if the service returned null.
             */
            @Override
            public String getWallpaperPath(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The string is written before the int and the two booleans, and case 7 reads them in
             * that order.
             */
            @Override
            public String getCachedWallpaperPath(String wallpaperType, int which, boolean checkForSecurity, boolean certainSplitScreen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeString(wallpaperType);
                    _data.writeInt(which);
                    // Booleans go as ints; the reader treats any non-zero value as true, so 1 and
                    // 0 are just the values used here.
                    _data.writeInt(checkForSecurity ? 1 : 0);
                    _data.writeInt(certainSplitScreen ? 1 : 0);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The callback travels as the same binder object passed to registerWallpaperCallback,
             * so the service can match it by binder identity.
             */
            @Override
            public void unregisterWallpaperCallback(IMiuiWallpaperManagerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two optional objects are sent one after the other, each with its own presence int.
             * Example: (null, views) is written as 0, 1, then the fields of views.
             */
            @Override
            public void setWallpaperRemoteViews(RemoteViews remoteViews, RemoteViews remoteViews2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    if (remoteViews != null) {
                        _data.writeInt(1);
                        remoteViews.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (remoteViews2 != null) {
                        _data.writeInt(1);
                        remoteViews2.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Case 11 reads both objects inside one argument list, and Java evaluates
                    // arguments left to right, so the first flag and object are read before the
                    // second.
                    this.remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getWallpaperTitle(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as queryWallpaperInfos with one extra boolean after the component, sent
             * under code 13 instead of 2.
             */
            @Override
            public Map queryWallpaperDetails(int which, String type, String name, ComponentName component, boolean flag, List resultList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    _data.writeString(type);
                    _data.writeString(name);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(flag ? 1 : 0);
                    this.remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                    Map _result = _reply.readHashMap(getClass().getClassLoader());
                    _reply.readStringList(resultList);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getWallpaperName(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * No arguments are sent beyond the token; the reply is one string.
             */
            @Override
            public String getCurrentWallpaperName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    this.remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Codes 16 to 20, 23 and 27 get no reply from onTransact, so they are sent one way.
            @Override
            public void registerKeyguardCallback(IMiuiKeyguardWallpaperCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // One-way call: there is no reply Parcel and no readException, so transact
                    // returns without waiting and the caller does not see exceptions thrown by the
                    // service method.
                    this.remote.transact(16, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Case 17 writes no reply, which fits the one-way flag; adding a reply there would
             * require a two-way proxy call as well.
             */
            @Override
            public void setWallpaperMuted(boolean muted) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(muted ? 1 : 0);
                    this.remote.transact(17, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setWallpaperEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(18, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The float and long are read in case 19 as two arguments of one call, and
             * left-to-right evaluation keeps that order.
             */
            @Override
            public void setWallpaperScrollProgress(float pageOffsets, long identity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeFloat(pageOffsets);
                    _data.writeLong(identity);
                    this.remote.transact(19, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Carries only the interface token, so the code alone is the message.
             */
            @Override
            public void notifyWallpaperChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    this.remote.transact(20, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Example wire image for (0, "a", "b", null, true, false): 0, "a", "b", 0 for the
             * missing component, 1, 0. Case 21 reads these six fields in that order.
             */
            @Override
            public Map queryWallpaperList(int which, String type, String name, ComponentName component, boolean includeFlag, boolean extraFlag, List resultList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    _data.writeString(type);
                    _data.writeString(name);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(includeFlag ? 1 : 0);
                    _data.writeInt(extraFlag ? 1 : 0);
                    this.remote.transact(21, _data, _reply, 0);
                    _reply.readException();
                    Map _result = _reply.readHashMap(getClass().getClassLoader());
                    _reply.readStringList(resultList);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Codes 22, 35 and 36 return a plain int that is read directly, with no presence flag.
             */
            @Override
            public int getWallpaperVersion(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(22, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The three values are written in parameter order; case 23 reads displayId last,
             * inside the call's argument list.
             */
            @Override
            public void setWallpaperVisibility(boolean visible, boolean isDisable, int displayId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(visible ? 1 : 0);
                    _data.writeInt(isDisable ? 1 : 0);
                    _data.writeInt(displayId);
                    this.remote.transact(23, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The service writes the result as 1 or 0, and any non-zero value is read as true.
             */
            @Override
            public boolean isWallpaperEnabled(int wallpaperType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(wallpaperType);
                    this.remote.transact(24, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getWallpaperDescription(int wallpaperType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(wallpaperType);
                    this.remote.transact(25, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The component's presence int comes before the Bundle's; the service reads them in
             * that order. Its list construction in between consumes no data.
             */
            @Override
            public Map queryWallpaperWithOptions(int which, String type, ComponentName component, List resultList, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    _data.writeString(type);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(26, _data, _reply, 0);
                    _reply.readException();
                    Map _result = _reply.readHashMap(getClass().getClassLoader());
                    _reply.readStringList(resultList);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The only one-way call that carries a Bundle; the same presence int pattern applies
             * as in the two-way calls.
             */
            @Override
            public void updateWallpaperOptions(int wallpaperType, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(wallpaperType);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(27, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Two-way, although nothing comes back, so the caller still waits and sees any
             * exception the service throws.
             */
            @Override
            public void setWallpaperName(int which, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    _data.writeString(name);
                    this.remote.transact(28, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The extras map is written directly with writeMap, with no presence int, because
             * writeMap records its own size.
             */
            @Override
            public Map getWallpaperPropertiesWithExtras(int wallpaperType, boolean fullScreen, Map extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(wallpaperType);
                    _data.writeInt(fullScreen ? 1 : 0);
                    _data.writeMap(extras);
                    this.remote.transact(29, _data, _reply, 0);
                    _reply.readException();
                    // The proxy's class loader resolves class-typed values in the returned map,
                    // just as it does in the query methods.
                    return _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Map getKeyguardWallpaperProperties(int wallpaperType, boolean fullScreen, Map extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(wallpaperType);
                    _data.writeInt(fullScreen ? 1 : 0);
                    _data.writeMap(extras);
                    this.remote.transact(30, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A null surface from the service arrives as a presence int of 0 and becomes null
             * here.
             */
            @Override
            public SurfaceControl getWallpaperSurface(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(31, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? SurfaceControl.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Codes 32 to 34 share this one-int-in, boolean-out layout, so the code alone picks
             * which check the service runs.
             */
            @Override
            public boolean hasWallpaperPermission(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(32, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isWallpaperLocked(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(33, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isWallpaperSupported(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(34, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns whatever int the service wrote, with no range check on this side.
             */
            @Override
            public int getWallpaperSource(int which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    this.remote.transact(35, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the token; the reply is the header and one int.
             */
            @Override
            public int getWallpaperCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    this.remote.transact(36, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Both ints are written in parameter order and read back in the same order by case 37.
             */
            @Override
            public ParcelFileDescriptor openWallpaperFile(int which, int cropHint) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiWallpaperManagerService.DESCRIPTOR);
                    _data.writeInt(which);
                    _data.writeInt(cropHint);
                    this.remote.transact(37, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under the descriptor, so queryLocalInterface on this
         * binder returns it. That is what lets asInterface skip marshalling within the same
         * process.
         */
        public Stub() {
            attachInterface(this, IMiuiWallpaperManagerService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from another process has no local interface, so
         * it is wrapped in a new Proxy; a Stub in the caller's own process is returned as is.
         */
        public static IMiuiWallpaperManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
            // The instanceof test covers a local object registered under this descriptor that does
            // not implement this interface; such a binder is also wrapped in a Proxy rather than
            // cast.
            if (iin == null || !(iin instanceof IMiuiWallpaperManagerService)) {
                return new Proxy(obj);
            }
            return (IMiuiWallpaperManagerService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface consumes the token the proxy wrote and rejects a request
                    // whose token differs, so the argument reads below start at the right place.
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    float _result17 = getWallpaperDimAmount();
                    reply.writeNoException();
                    // The float follows the no-exception header, which is the order readException
                    // and readFloat expect on the proxy side.
                    reply.writeFloat(_result17);
                    return true;
                case 2:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg03 = data.readInt();
                    String _arg14 = data.readString();
                    String _arg22 = data.readString();
                    // A presence int of 0 yields null without touching CREATOR, mirroring how the
                    // proxy skips writing a missing component.
                    ComponentName _arg3 = data.readInt() != 0 ? (ComponentName) ComponentName.CREATOR.createFromParcel(data) : null;
                    // The proxy sends no list, so the service starts with an empty one for the
                    // implementation to fill.
                    ArrayList<String> _arg4 = new ArrayList<>();
                    Map _result11 = queryWallpaperInfos(_arg03, _arg14, _arg22, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeMap(_result11);
                    // The map is written before the list, matching the order in which the proxy
                    // reads them back.
                    reply.writeStringList(_arg4);
                    return true;
                case 3:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    clearWallpaperCache(data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    removeWallpaper(data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    WallpaperColors _result7 = getWallpaperColors(data.readInt());
                    reply.writeNoException();
                    if (_result7 != null) {
                        reply.writeInt(1);
                        // The trailing 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                        // colours as a return value rather than an argument.
                        WallpaperColorsParcelHelper.write(_result7, reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 6:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg05 = data.readInt();
                    String _result9 = getWallpaperPath(_arg05);
                    reply.writeNoException();
                    reply.writeString(_result9);
                    return true;
                case 7:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    String _arg04 = data.readString();
                    int _arg15 = data.readInt();
                    // Each boolean is rebuilt as true for any non-zero int, matching the proxy's 1
                    // or 0 encoding.
                    boolean _arg23 = data.readInt() != 0;
                    boolean _arg32 = data.readInt() != 0;
                    String _result8 = getCachedWallpaperPath(_arg04, _arg15, _arg23, _arg32);
                    reply.writeNoException();
                    reply.writeString(_result8);
                    return true;
                case 8:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg06 = data.readInt();
                    ParcelFileDescriptor _result = getWallpaperFile(_arg06);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Writing with PARCELABLE_WRITE_RETURN_VALUE makes a ParcelFileDescriptor
                        // close its own copy of the descriptor once written. The service therefore
                        // gives up the returned descriptor, and the client receives its own
                        // duplicate.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 9:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    // Java evaluates the arguments left to right, so the binder is read before the
                    // int, in the order the proxy wrote them.
                    registerWallpaperCallback(IMiuiWallpaperManagerCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    // asInterface on the received binder gives the service a proxy to the caller's
                    // callback, or null when the caller sent a null binder.
                    unregisterWallpaperCallback(IMiuiWallpaperManagerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    // Both RemoteViews are decoded in one argument list; left-to-right evaluation
                    // reads the first presence int and object before the second.
                    setWallpaperRemoteViews(data.readInt() != 0 ? (RemoteViews) RemoteViews.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? (RemoteViews) RemoteViews.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg07 = data.readInt();
                    String _result2 = getWallpaperTitle(_arg07);
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case 13:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg08 = data.readInt();
                    String _arg17 = data.readString();
                    String _arg25 = data.readString();
                    ComponentName _arg33 = data.readInt() != 0 ? (ComponentName) ComponentName.CREATOR.createFromParcel(data) : null;
                    // The extra boolean comes after the optional component, matching the order in
                    // the proxy's queryWallpaperDetails.
                    boolean _arg42 = data.readInt() != 0;
                    // A fresh list again, filled by the implementation and written after the map.
                    ArrayList<String> _arg52 = new ArrayList<>();
                    Map _result10 = queryWallpaperDetails(_arg08, _arg17, _arg25, _arg33, _arg42, _arg52);
                    reply.writeNoException();
                    reply.writeMap(_result10);
                    reply.writeStringList(_arg52);
                    return true;
                case 14:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg09 = data.readInt();
                    String _result4 = getWallpaperName(_arg09);
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                case 15:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    String _result5 = getCurrentWallpaperName();
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                case 16:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    // No writeNoException here: this code arrives one-way, and the proxy passes no
                    // reply Parcel.
                    registerKeyguardCallback(IMiuiKeyguardWallpaperCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 17:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    setWallpaperMuted(data.readInt() != 0);
                    return true;
                case 18:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    boolean _result12;
                    // Same non-zero test as elsewhere, spelled out as an if/else; 0 gives false
                    // and any other int gives true.
                    if (data.readInt() != 0) {
                        _result12 = true;
                    } else {
                        _result12 = false;
                    }
                    setWallpaperEnabled(_result12);
                    return true;
                case 19:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    // readFloat runs before readLong because of argument evaluation order,
                    // matching the proxy's writeFloat then writeLong.
                    setWallpaperScrollProgress(data.readFloat(), data.readLong());
                    return true;
                case 20:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    notifyWallpaperChanged();
                    return true;
                case 21:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg010 = data.readInt();
                    String _arg18 = data.readString();
                    String _arg26 = data.readString();
                    ComponentName _arg34 = data.readInt() != 0 ? (ComponentName) ComponentName.CREATOR.createFromParcel(data) : null;
                    boolean _arg43 = data.readInt() != 0;
                    boolean _arg54;
                    if (data.readInt() != 0) {
                        _arg54 = true;
                    } else {
                        _arg54 = false;
                    }
                    ArrayList<String> _arg53 = new ArrayList<>();
                    // The two booleans go to the implementation in the order they were read,
                    // includeFlag first.
                    Map _result15 = queryWallpaperList(_arg010, _arg18, _arg26, _arg34, _arg43, _arg54, _arg53);
                    reply.writeNoException();
                    reply.writeMap(_result15);
                    reply.writeStringList(_arg53);
                    return true;
                case 22:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    // The which index is read inside the call; the int result is written right
                    // after the no-exception header.
                    int _result3 = getWallpaperVersion(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case 23:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    boolean _arg011 = data.readInt() != 0;
                    boolean _arg19;
                    if (data.readInt() != 0) {
                        _arg19 = true;
                    } else {
                        _arg19 = false;
                    }
                    // The third readInt, the display id, runs inside the call's argument list
                    // after the two booleans have been read into locals.
                    setWallpaperVisibility(_arg011, _arg19, data.readInt());
                    return true;
                case 24:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    boolean _result13 = isWallpaperEnabled(data.readInt());
                    reply.writeNoException();
                    // The boolean result goes out as 1 or 0, which the proxy turns back with a
                    // non-zero test.
                    reply.writeInt(_result13 ? 1 : 0);
                    return true;
                case 25:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    String _result6 = getWallpaperDescription(data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result6);
                    return true;
                case 26:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg012 = data.readInt();
                    String _arg110 = data.readString();
                    ComponentName _arg24 = data.readInt() != 0 ? (ComponentName) ComponentName.CREATOR.createFromParcel(data) : null;
                    ArrayList<String> _arg35 = new ArrayList<>();
                    // The Bundle is read after the component, in wire order; creating the list in
                    // between does not move the read position.
                    Bundle _arg44 = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                    Map _result16 = queryWallpaperWithOptions(_arg012, _arg110, _arg24, _arg35, _arg44);
                    reply.writeNoException();
                    reply.writeMap(_result16);
                    reply.writeStringList(_arg35);
                    return true;
                case 27:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg013 = data.readInt();
                    // A presence int of 0 passes null options to the implementation.
                    Bundle _arg16 = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                    updateWallpaperOptions(_arg013, _arg16);
                    return true;
                case 28:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg014 = data.readInt();
                    // The int is stored before readString runs, so the which index is read first,
                    // as the proxy wrote it.
                    setWallpaperName(_arg014, data.readString());
                    reply.writeNoException();
                    return true;
                case 29:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg2;
                    if (data.readInt() != 0) {
                        _arg2 = true;
                    } else {
                        _arg2 = false;
                    }
                    // readHashMap resolves class-typed values with the class loader of the
                    // concrete service class, since getClass() returns the subclass.
                    Map _result14 = getWallpaperPropertiesWithExtras(_arg0, _arg2, data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeMap(_result14);
                    return true;
                case 30:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg02 = data.readInt();
                    boolean _arg13;
                    if (data.readInt() != 0) {
                        _arg13 = true;
                    } else {
                        _arg13 = false;
                    }
                    // Identical decoding to code 29; only the implementation method that is called
                    // differs.
                    Map _result18 = getKeyguardWallpaperProperties(_arg02, _arg13, data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeMap(_result18);
                    return true;
                case 31:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg015 = data.readInt();
                    SurfaceControl _result19 = getWallpaperSurface(_arg015);
                    reply.writeNoException();
                    if (_result19 != null) {
                        reply.writeInt(1);
                        // The surface is written with the return-value flag, after a presence int
                        // of 1 that the proxy checks first.
                        _result19.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 32:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg12 = data.readInt();
                    // The which index is read into a local first, then the boolean result is
                    // written as 1 or 0.
                    boolean _result20 = hasWallpaperPermission(_arg12);
                    reply.writeNoException();
                    reply.writeInt(_result20 ? 1 : 0);
                    return true;
                case 33:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg016 = data.readInt();
                    boolean _result21 = isWallpaperLocked(_arg016);
                    reply.writeNoException();
                    reply.writeInt(_result21 ? 1 : 0);
                    return true;
                case 34:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg017 = data.readInt();
                    boolean _result22 = isWallpaperSupported(_arg017);
                    reply.writeNoException();
                    reply.writeInt(_result22 ? 1 : 0);
                    return true;
                case 35:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg018 = data.readInt();
                    int _result23 = getWallpaperSource(_arg018);
                    reply.writeNoException();
                    reply.writeInt(_result23);
                    return true;
                case 36:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    // Takes no arguments after the token; the count is written right after the
                    // header.
                    int _result24 = getWallpaperCount();
                    reply.writeNoException();
                    reply.writeInt(_result24);
                    return true;
                case 37:
                    data.enforceInterface(IMiuiWallpaperManagerService.DESCRIPTOR);
                    int _arg019 = data.readInt();
                    int _arg111 = data.readInt();
                    ParcelFileDescriptor _result25 = openWallpaperFile(_arg019, _arg111);
                    reply.writeNoException();
                    if (_result25 != null) {
                        reply.writeInt(1);
                        // As with code 8, writing with the return-value flag closes the service's
                        // copy of the descriptor after it has been sent.
                        _result25.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Answers descriptor queries without enforceInterface, because such a request
                // carries no interface token.
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(IMiuiWallpaperManagerService.DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed above go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
