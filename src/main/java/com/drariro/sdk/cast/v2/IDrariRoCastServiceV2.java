/*
 * Defines a Binder IPC contract for a casting service whose calls each carry a session id string.
 * The calls cover device discovery and connection, a photo show fed by a photo source, and audio
 * or video playback with rate, duration, progress and volume controls. A caller turns an IBinder
 * into this interface with Stub.asInterface, which returns the service object itself when it lives
 * in the same process and a Proxy otherwise. Proxy writes each call's arguments into a Parcel in a
 * fixed order and sends it under a numeric code, and Stub.onTransact on the service side reads the
 * same fields in the same order and calls the matching abstract method. If a transaction comes
 * back unhandled, Proxy can reroute the call to a process-wide default implementation registered
 * once through setDefaultImpl, such as the no-op Default class.
 */
package com.drariro.sdk.cast.v2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.IDrariRoDeviceListener;
import com.drariro.sdk.cast.IDrariRoMediaCallback;
import com.drariro.sdk.cast.IDrariRoPhotoSource;
import com.drariro.sdk.cast.DrariRoDevice;

/**
 * Contract shared by both ends of the connection; every method declares RemoteException because a
 * Proxy call goes through IBinder.transact, which can fail across processes, while the service's
 * own code is reached through Stub.onTransact.
 */
public interface IDrariRoCastServiceV2 extends IInterface {
    /**
     * Transaction code 1: the session id string, then the callback as a strong binder (a null
     * binder when callback is null); the service receives the callback rebuilt from that binder by
     * IDrariRoCastCallback.Stub.asInterface.
     */
    void init(String sessionId, IDrariRoCastCallback callback) throws RemoteException;

    /**
     * Code 2: the session id, then castType as an int; the reply holds only the exception header.
     */
    void startWithUI(String sessionId, int castType) throws RemoteException;

    /**
     * Code 3: the session id, castType, then the listener's binder; the listener crosses as a
     * binder reference rather than as a copy of its fields.
     */
    void startDiscovery(String sessionId, int castType, IDrariRoDeviceListener listener) throws RemoteException;

    /**
     * Code 4: same layout as startWithUI, the session id followed by castType.
     */
    void stopDiscovery(String sessionId, int castType) throws RemoteException;

    /**
     * Code 5, the only call that sends a Parcelable: the device is framed by a presence int
     * followed, when non-null, by its own parceled fields, and castType comes last.
     */
    void startConnect(String sessionId, DrariRoDevice device, int castType) throws RemoteException;

    /**
     * Code 6: the session id, then castType.
     */
    void stopConnect(String sessionId, int castType) throws RemoteException;

    /**
     * Code 7: only the session id.
     */
    void release(String sessionId) throws RemoteException;

    /**
     * Code 8: the session id, then the photo source's binder, with a null binder for a null
     * source.
     */
    void setPhotoSource(String sessionId, IDrariRoPhotoSource source) throws RemoteException;

    /**
     * Code 9: only the session id.
     */
    void startPhotoShow(String sessionId) throws RemoteException;

    /**
     * Code 10: the session id, then path, both as strings.
     */
    void showPhoto(String sessionId, String path) throws RemoteException;

    /**
     * Code 11, the widest layout: two strings, six ints in declared order, then one float; both
     * ends see only positions, so swapping two int arguments at a call site goes through with no
     * error and delivers the values to the wrong parameters.
     */
    void operatePhoto(String sessionId, String photoId, int operation, int direction, int pageNo, int startTime, int speed, int rotateCycle, float frequency) throws RemoteException;

    /**
     * Code 12: the session id, then delayMS as an int, passed through unchanged.
     */
    void showSlide(String sessionId, int delayMS) throws RemoteException;

    /**
     * Code 13: only the session id.
     */
    void stopPhotoShow(String sessionId) throws RemoteException;

    /**
     * Code 14: the session id, then the media callback's binder, with a null binder for a null
     * callback.
     */
    void setMediaCallback(String sessionId, IDrariRoMediaCallback callback) throws RemoteException;

    /**
     * Code 15: the session id, url, audioTitle and coverUrl as strings, then playMode as an int
     * and startTime as a double.
     */
    void startPlayAudio(String sessionId, String url, String audioTitle, String coverUrl, int playMode, double startTime) throws RemoteException;

    /**
     * Code 16: same layout as startPlayAudio, with videoTitle and thumbUrl in the title and image
     * slots.
     */
    void startPlayVideo(String sessionId, String url, String videoTitle, String thumbUrl, int playMode, double startTime) throws RemoteException;

    /**
     * Code 17: only the session id.
     */
    void stopPlay(String sessionId) throws RemoteException;

    /**
     * Code 18, one of four calls that return a value: the float is read from the reply after the
     * exception header.
     */
    float getRate(String sessionId) throws RemoteException;

    /**
     * Code 19: the session id, then rate as a float.
     */
    void setRate(String sessionId, float rate) throws RemoteException;

    /**
     * Code 20: returns a long read from the reply after the exception header; the value is
     * whatever the service writes, passed through unchanged.
     */
    long getDuration(String sessionId) throws RemoteException;

    /**
     * Code 21: returns a long read from the reply after the exception header.
     */
    long getProgress(String sessionId) throws RemoteException;

    /**
     * Code 22: the session id, then progress as a long.
     */
    void setProgress(String sessionId, long progress) throws RemoteException;

    /**
     * Code 23: returns an int read from the reply after the exception header.
     */
    int getVolume(String sessionId) throws RemoteException;

    /**
     * Code 24: the session id, then volume as an int.
     */
    void setVolume(String sessionId, int volume) throws RemoteException;

    /**
     * Service-side base: a Binder that a service subclasses by implementing the interface methods;
     * incoming transactions arrive at onTransact, which unpacks the arguments and calls those
     * methods.
     */
    public static abstract class Stub extends Binder implements IDrariRoCastServiceV2 {
        /**
         * Interface token: Proxy writes it first in each request and the service checks it with
         * enforceInterface; it also keys attachInterface and queryLocalInterface, so both
         * processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.drariro.sdk.cast.v2.IDrariRoCastServiceV2";

        /**
         * Returns the fallback held in Proxy.sDefaultImpl, or null when none was set; Proxy
         * methods consult it only after an unhandled transaction.
         */
        public static IDrariRoCastServiceV2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation: when none is stored, a non-null impl is
         * kept and true comes back; any later call, or a call with null, returns false and leaves
         * the stored value as it was.
         */
        public static boolean setDefaultImpl(IDrariRoCastServiceV2 impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Registers this object under DESCRIPTOR, so that asInterface, given this Stub's own
         * binder in the same process, finds it through queryLocalInterface and skips parceling
         * altogether.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; otherwise it returns the local object when the binder
         * belongs to this process and implements the interface, and a new Proxy wrapping the
         * binder in every other case.
         */
        public static IDrariRoCastServiceV2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // queryLocalInterface finds an object only for a binder on which attachInterface
                // ran with the same descriptor in this process; the instanceof check guards the
                // cast before it is made.
                return iInterface != null && iInterface instanceof IDrariRoCastServiceV2 ? (IDrariRoCastServiceV2) iInterface : new Proxy(binder);
            }
        }

        /**
         * The Stub is its own binder, so handing it to writeStrongBinder passes this object to the
         * other side.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches on code: each numbered case checks the token, reads arguments in exactly the
         * order the matching Proxy method wrote them, and calls the implementation. It then writes
         * the no-exception header, plus a value for getters, so the caller's readException and
         * reads line up; returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Rejects any request that does not start with DESCRIPTOR, before a single
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the session id string is read
                    // before the binder, matching the order the Proxy wrote them; every case
                    // depends on this.
                    init(data.readString(), IDrariRoCastCallback.Stub.asInterface(data.readStrongBinder()));
                    // Writes the header that the Proxy's readException consumes; the header has to
                    // come before any return value.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    startWithUI(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    startDiscovery(data.readString(), data.readInt(), IDrariRoDeviceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    stopDiscovery(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    String sessionId = data.readString();
                    DrariRoDevice device;
                    // Reads the presence flag. For a null device the stream is session id, 0,
                    // castType, so the next readInt yields castType. For a device it is session
                    // id, 1, device fields, castType.
                    if (data.readInt() != 0) {
                        // CREATOR must consume exactly the bytes that writeToParcel produced, or
                        // castType below is read from the wrong position.
                        device = DrariRoDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    // castType is read only after the device fields, because the Proxy writes it
                    // after them.
                    startConnect(sessionId, device, data.readInt());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    stopConnect(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    release(data.readString());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    setPhotoSource(data.readString(), IDrariRoPhotoSource.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    startPhotoShow(data.readString());
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    showPhoto(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    // Nine reads in declared order: two strings, six ints, one float; changing a
                    // read here without the same change in the Proxy shifts every later value.
                    operatePhoto(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readFloat());
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    showSlide(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    stopPhotoShow(data.readString());
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    setMediaCallback(data.readString(), IDrariRoMediaCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    // The final read must stay readDouble to match writeDouble in the Proxy; a
                    // readFloat or readInt would consume a different number of bytes.
                    startPlayAudio(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt(), data.readDouble());
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    startPlayVideo(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt(), data.readDouble());
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    stopPlay(data.readString());
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    // The getter runs before writeNoException, so an exception from the
                    // implementation leaves onTransact before this code writes anything to the
                    // reply.
                    float getRateImpl = getRate(data.readString());
                    reply.writeNoException();
                    // The value follows the exception header; Proxy.getRate reads them in the same
                    // order.
                    reply.writeFloat(getRateImpl);
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    setRate(data.readString(), data.readFloat());
                    reply.writeNoException();
                    return true;
                case 20:
                    data.enforceInterface(DESCRIPTOR);
                    // Same pattern as getRate, with a long written after the header.
                    long durationImpl = getDuration(data.readString());
                    reply.writeNoException();
                    reply.writeLong(durationImpl);
                    return true;
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    // Same pattern, with a long written after the header.
                    long progressImpl = getProgress(data.readString());
                    reply.writeNoException();
                    reply.writeLong(progressImpl);
                    return true;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    setProgress(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 23:
                    data.enforceInterface(DESCRIPTOR);
                    // Same pattern, with an int written after the header.
                    int volumeImpl = getVolume(data.readString());
                    reply.writeNoException();
                    reply.writeInt(volumeImpl);
                    return true;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    setVolume(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                // The framework's standard query for an object's interface name, answered with
                // DESCRIPTOR alone and without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes outside 1 to 24 and the interface query go to Binder.onTransact, which
                    // handles the framework's own codes and returns false for codes it does not
                    // know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Named forms of the dispatch codes; they must equal the literals used in onTransact and
         * in each Proxy transact call, on both sides of the connection.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_startWithUI = 2;
        static final int TRANSACTION_startDiscovery = 3;
        static final int TRANSACTION_stopDiscovery = 4;
        static final int TRANSACTION_startConnect = 5;
        static final int TRANSACTION_stopConnect = 6;
        static final int TRANSACTION_release = 7;
        static final int TRANSACTION_setPhotoSource = 8;
        static final int TRANSACTION_startPhotoShow = 9;
        static final int TRANSACTION_showPhoto = 10;
        static final int TRANSACTION_operatePhoto = 11;
        static final int TRANSACTION_showSlide = 12;
        static final int TRANSACTION_stopPhotoShow = 13;
        static final int TRANSACTION_setMediaCallback = 14;
        static final int TRANSACTION_startPlayAudio = 15;
        static final int TRANSACTION_startPlayVideo = 16;
        static final int TRANSACTION_stopPlay = 17;
        static final int TRANSACTION_getRate = 18;
        static final int TRANSACTION_setRate = 19;
        static final int TRANSACTION_getDuration = 20;
        static final int TRANSACTION_getProgress = 21;
        static final int TRANSACTION_setProgress = 22;
        static final int TRANSACTION_getVolume = 23;
        static final int TRANSACTION_setVolume = 24;

        /**
         * Client side used when the service lives in another process: each method packs its
         * arguments into a fresh Parcel, sends it through mRemote and waits, then unpacks the
         * reply.
         */
        private static class Proxy implements IDrariRoCastServiceV2 {
            /**
             * The remote binder that every call goes through; the constructor sets it and asBinder
             * returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Same token the Stub checks, so callers can tell which interface this proxy speaks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Pattern shared by every Proxy method: obtain a request and a reply parcel, write the
             * token and arguments, and transact with flags 0 so the call blocks until the reply
             * comes back. Then either read the reply or hand the call to the default
             * implementation.
             */
            public void init(String sessionId, IDrariRoCastCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Must be written first, because the Stub's enforceInterface reads it before
                    // any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // A null callback is sent as a null binder rather than left out, which keeps
                    // the layout fixed for the reader.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // transact returns false when the remote did not handle code 1, and only then,
                    // with a default implementation set, is the call rerouted. In every other case
                    // readException runs and rethrows an exception the service recorded in the
                    // reply.
                    if (mRemote.transact(1, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    // The fallback runs locally in this process with the original arguments, not
                    // the parcel.
                    getDefaultImpl().init(sessionId, callback);
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and a thrown exception; neither may be used afterwards.
                    reply.recycle();
                    data.recycle();
                }

            }

            public void startWithUI(String sessionId, int castType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeInt(castType);
                    if (mRemote.transact(2, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().startWithUI(sessionId, castType);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void startDiscovery(String sessionId, int castType, IDrariRoDeviceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeInt(castType);
                    // The listener is written last to match case 3, which reads the session id,
                    // the castType int, then the binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (mRemote.transact(3, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().startDiscovery(sessionId, castType, listener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void stopDiscovery(String sessionId, int castType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeInt(castType);
                    if (mRemote.transact(4, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().stopDiscovery(sessionId, castType);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The device is framed by a presence int so that a null device can cross; case 5 in
             * onTransact holds the matching reads.
             */
            public void startConnect(String sessionId, DrariRoDevice device, int castType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    if (device != null) {
                        // The flag 1 tells the Stub to run DrariRoDevice.CREATOR on the bytes that
                        // follow.
                        data.writeInt(1);
                        // Flags 0 means a plain write with no return-value semantics. The device's
                        // field layout must match what DrariRoDevice.CREATOR reads back.
                        device.writeToParcel(data, 0);
                    } else {
                        // The flag 0 makes the Stub pass null and read castType as the very next
                        // int.
                        data.writeInt(0);
                    }

                    // castType goes after any device fields, in the position case 5 reads it from.
                    data.writeInt(castType);
                    if (mRemote.transact(5, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().startConnect(sessionId, device, castType);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stopConnect(String sessionId, int castType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeInt(castType);
                    if (mRemote.transact(6, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().stopConnect(sessionId, castType);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void release(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    if (mRemote.transact(7, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().release(sessionId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void setPhotoSource(String sessionId, IDrariRoPhotoSource source) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeStrongBinder(source != null ? source.asBinder() : null);
                    if (mRemote.transact(8, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().setPhotoSource(sessionId, source);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void startPhotoShow(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    if (mRemote.transact(9, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().startPhotoShow(sessionId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showPhoto(String sessionId, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(path);
                    if (mRemote.transact(10, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().showPhoto(sessionId, path);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The write order here is the only record of which position holds which value; case 11
             * reads the same two strings, six ints and float in this order.
             */
            public void operatePhoto(String sessionId, String photoId, int operation, int direction, int pageNo, int startTime, int speed, int rotateCycle, float frequency) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(photoId);
                    data.writeInt(operation);
                    data.writeInt(direction);
                    data.writeInt(pageNo);
                    data.writeInt(startTime);
                    data.writeInt(speed);
                    data.writeInt(rotateCycle);
                    data.writeFloat(frequency);
                    if (mRemote.transact(11, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().operatePhoto(sessionId, photoId, operation, direction, pageNo, startTime, speed, rotateCycle, frequency);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showSlide(String sessionId, int delayMS) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeInt(delayMS);
                    if (mRemote.transact(12, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().showSlide(sessionId, delayMS);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stopPhotoShow(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    if (mRemote.transact(13, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().stopPhotoShow(sessionId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setMediaCallback(String sessionId, IDrariRoMediaCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (mRemote.transact(14, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().setMediaCallback(sessionId, callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void startPlayAudio(String sessionId, String url, String audioTitle, String coverUrl, int playMode, double startTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(url);
                    data.writeString(audioTitle);
                    data.writeString(coverUrl);
                    data.writeInt(playMode);
                    // A double is written here, so case 15 must read it back with readDouble.
                    data.writeDouble(startTime);
                    if (mRemote.transact(15, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().startPlayAudio(sessionId, url, audioTitle, coverUrl, playMode, startTime);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void startPlayVideo(String sessionId, String url, String videoTitle, String thumbUrl, int playMode, double startTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(url);
                    data.writeString(videoTitle);
                    data.writeString(thumbUrl);
                    data.writeInt(playMode);
                    data.writeDouble(startTime);
                    if (mRemote.transact(16, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().startPlayVideo(sessionId, url, videoTitle, thumbUrl, playMode, startTime);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void stopPlay(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    if (mRemote.transact(17, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().stopPlay(sessionId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public float getRate(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                float rate;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // Getters invert the test: when code 18 was unhandled and a default exists,
                    // its result is returned; otherwise readException runs first, so an error from
                    // the service throws instead of a value being read.
                    if (!mRemote.transact(18, data, reply, 0) && getDefaultImpl() != null) {
                        rate = getDefaultImpl().getRate(sessionId);
                        return rate;
                    }

                    reply.readException();
                    // Read after readException, matching case 18, which writes the float after the
                    // header.
                    rate = reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // The value was copied out of the reply before the finally block recycled it.
                return rate;
            }

            public void setRate(String sessionId, float rate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeFloat(rate);
                    if (mRemote.transact(19, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().setRate(sessionId, rate);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public long getDuration(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long duration;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // Same flow as getRate, reading a long after the header.
                    if (!mRemote.transact(20, data, reply, 0) && getDefaultImpl() != null) {
                        duration = getDefaultImpl().getDuration(sessionId);
                        return duration;
                    }

                    reply.readException();
                    duration = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return duration;
            }

            public long getProgress(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long progress;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // Same flow as getRate, reading a long after the header.
                    if (!mRemote.transact(21, data, reply, 0) && getDefaultImpl() != null) {
                        progress = getDefaultImpl().getProgress(sessionId);
                        return progress;
                    }

                    reply.readException();
                    progress = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return progress;
            }

            public void setProgress(String sessionId, long progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // The progress value is written as a long, matching the readLong in case 22.
                    data.writeLong(progress);
                    if (mRemote.transact(22, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().setProgress(sessionId, progress);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int getVolume(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int volume;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // Same flow as getRate, reading an int after the header.
                    if (!mRemote.transact(23, data, reply, 0) && getDefaultImpl() != null) {
                        volume = getDefaultImpl().getVolume(sessionId);
                        return volume;
                    }

                    reply.readException();
                    volume = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return volume;
            }

            public void setVolume(String sessionId, int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeInt(volume);
                    if (mRemote.transact(24, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    getDefaultImpl().setVolume(sessionId, volume);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by every Proxy instance in the process and set through Stub.setDefaultImpl;
             * while it is null, each Proxy method reads the reply even after an unhandled
             * transaction.
             */
            public static IDrariRoCastServiceV2 sDefaultImpl;
        }
    }

    /**
     * Placeholder implementation: void methods do nothing, getters return 0, and asBinder returns
     * null, so it can be passed to Stub.setDefaultImpl as a fallback that is never sent through a
     * binder.
     */
    class Default implements IDrariRoCastServiceV2 {
        @Override
        public void init(String sessionId, IDrariRoCastCallback callback) throws RemoteException {

        }

        @Override
        public void startWithUI(String sessionId, int castType) throws RemoteException {

        }

        @Override
        public void startDiscovery(String sessionId, int castType, IDrariRoDeviceListener listener) throws RemoteException {

        }

        @Override
        public void stopDiscovery(String sessionId, int castType) throws RemoteException {

        }

        @Override
        public void startConnect(String sessionId, DrariRoDevice device, int castType) throws RemoteException {

        }

        @Override
        public void stopConnect(String sessionId, int castType) throws RemoteException {

        }

        @Override
        public void release(String sessionId) throws RemoteException {

        }

        @Override
        public void setPhotoSource(String sessionId, IDrariRoPhotoSource source) throws RemoteException {

        }

        @Override
        public void startPhotoShow(String sessionId) throws RemoteException {

        }

        @Override
        public void showPhoto(String sessionId, String path) throws RemoteException {

        }

        @Override
        public void operatePhoto(String sessionId, String photoId, int operation, int direction, int pageNo, int startTime, int speed, int rotateCycle, float frequency) throws RemoteException {

        }

        @Override
        public void showSlide(String sessionId, int delayMS) throws RemoteException {

        }

        @Override
        public void stopPhotoShow(String sessionId) throws RemoteException {

        }

        @Override
        public void setMediaCallback(String sessionId, IDrariRoMediaCallback callback) throws RemoteException {

        }

        @Override
        public void startPlayAudio(String sessionId, String url, String audioTitle, String coverUrl, int playMode, double startTime) throws RemoteException {

        }

        @Override
        public void startPlayVideo(String sessionId, String url, String videoTitle, String thumbUrl, int playMode, double startTime) throws RemoteException {

        }

        @Override
        public void stopPlay(String sessionId) throws RemoteException {

        }

        @Override
        public float getRate(String sessionId) throws RemoteException {
            // A rerouted getRate yields 0 when this class is the default.
            return 0;
        }

        @Override
        public void setRate(String sessionId, float rate) throws RemoteException {

        }

        @Override
        public long getDuration(String sessionId) throws RemoteException {
            // A rerouted getDuration yields 0 when this class is the default.
            return 0;
        }

        @Override
        public long getProgress(String sessionId) throws RemoteException {
            // A rerouted getProgress yields 0 when this class is the default.
            return 0;
        }

        @Override
        public void setProgress(String sessionId, long progress) throws RemoteException {

        }

        @Override
        public int getVolume(String sessionId) throws RemoteException {
            // A rerouted getVolume yields 0 when this class is the default.
            return 0;
        }

        @Override
        public void setVolume(String sessionId, int volume) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so passing it as a callback through a Proxy method
            // would send a null binder, just as for a null argument.
            return null;
        }
    }
}
