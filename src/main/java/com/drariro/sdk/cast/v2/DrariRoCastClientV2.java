/*
 * Acts as a client-side proxy that binds to a cast service in the com.drariro.service package and
 * forwards playback, photo, discovery and connection commands to it. Each remote call carries the
 * caller string as its first argument. init must run first: it binds, and when onServiceConnected
 * fires the remote interface is stored and the cast callback is registered along with two local
 * binder stubs for photo lookups and media events. Until then, and after a disconnect or release,
 * every forwarding method returns -2 without calling out, and a RemoteException makes it return
 * -3. The photo source and media callback stay local and are read through the inner stubs, so they
 * can be replaced at any time without registering them again.
 */
package com.drariro.sdk.cast.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.IDrariRoMediaCallback;
import com.drariro.sdk.cast.IDrariRoPhotoSource;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.client.IDrariRoCastClient;
import com.drariro.sdk.client.DrariRoCastCallback;
import com.drariro.sdk.client.DrariRoDeviceListener;
import com.drariro.sdk.client.DrariRoMediaCallback;
import com.drariro.sdk.client.DrariRoPhotoSource;

public class DrariRoCastClientV2 implements IDrariRoCastClient {
    private static final String TAG = "ML::DrariRoCastClientV2";
    /**
     * Intent action used when the client was built with systemApp true; ACTION_SERVICE_PUBLIC is
     * used otherwise, and both target the same service package.
     */
    private static final String ACTION_SERVICE = "com.drariro.sdk.cast.v2.client";
    private static final String ACTION_SERVICE_PUBLIC = "com.drariro.sdk.cast.v2.client.public";

    /**
     * Set only in onServiceConnected and cleared on disconnect and in release; null here makes
     * every command method return -2.
     */
    private IDrariRoCastServiceV2 mRemoteService;
    private Context mContext;
    /**
     * Read by mInnerPhotoSource on each request, so while it is null the service gets null for
     * next and previous photos.
     */
    private DrariRoPhotoSource mPhotoSource;
    /**
     * Read by mInnerMediaCallback on each event, so while it is null media events are dropped.
     */
    private DrariRoMediaCallback mMediaCallback;
    /**
     * Passed to the remote init when the connection comes up, and told of the disconnect through
     * onFailure.
     */
    private IDrariRoCastCallback mCallback;
    private boolean mSystemApp;
    private String mCaller;
    /**
     * True once bindService has accepted the request, and false again after release; it keeps init
     * from binding twice and keeps release from unbinding an unbound connection.
     */
    private boolean mBound = false;

    /**
     * Only stores its arguments; nothing is bound until init is called.
     */
    public DrariRoCastClientV2(Context context, boolean systemApp, String caller) {
        mContext = context;
        mSystemApp = systemApp;
        mCaller = caller;
    }

    /**
     * Returns the remote value unchanged, so callers can tell errors only by the sentinels -2 (not
     * connected) and -3 (remote call failed).
     */
    @Override
    public long getDuration() {
        if (mRemoteService == null) {
            Log.e(TAG, "getDuration error, remote service is null");
            return -2L;
        }

        try {
            return mRemoteService.getDuration(mCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3L;
        }
    }

    @Override
    public long getProgress() {
        if (mRemoteService == null) {
            Log.e(TAG, "getProgress error, remote service is null");
            return -2L;
        }

        try {
            return mRemoteService.getProgress(mCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3L;
        }
    }

    /**
     * Uses the same -2/-3 sentinels as the other getters, here as float values.
     */
    @Override
    public float getRate() {
        if (mRemoteService == null) {
            Log.e(TAG, "getRate error, remote service is null");
            return -2.0F;
        }

        try {
            return mRemoteService.getRate(mCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3.0F;
        }
    }

    @Override
    public int getVolume() {
        if (mRemoteService == null) {
            Log.e(TAG, "getVolume error, remote service is null");
            return -2;
        }

        try {
            return mRemoteService.getVolume(mCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * The first call starts an asynchronous bind and returns 0 as soon as bindService accepts it,
     * before the service is connected; registration then happens in onServiceConnected. A later
     * call while bound registers the callback directly. Returns -1 if the bind is refused.
     */
    @Override
    public int init(final DrariRoCastCallback callback) {
        // Stored before binding so that onServiceConnected can pass it to the service once it
        // connects.
        mCallback = callback;

        if (!mBound) {
            Intent i;
            // The system flag only picks which action to bind; the package and the flags are the
            // same on both paths.
            if (mSystemApp) {
                i = new Intent(ACTION_SERVICE);
                i.setPackage("com.drariro.service");
                mBound = mContext.bindService(i, mConnection,
                        Context.BIND_AUTO_CREATE);
                // mBound stays false here, so a later init attempts the bind again.
                if (!mBound) {
                    return -1;
                }

            } else {
                i = new Intent(ACTION_SERVICE_PUBLIC);
                i.setPackage("com.drariro.service");
                mBound = mContext.bindService(i, mConnection,
                        Context.BIND_AUTO_CREATE);
                if (!mBound) {
                    return -1;
                }
            }
        } else {
            // While bound but not yet connected this returns -2, though the stored callback will
            // still be registered when the connection arrives.
            if (mRemoteService != null) {
                try {
                    mRemoteService.init(mCaller, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -3;
                }
            } else {
                Log.e(TAG, "init error, remote service is null");
                return -2;
            }
        }

        return 0;
    }

    /**
     * Forwards every argument unchanged; no range checks are made on the index, coordinates or
     * zoom rate here.
     */
    @Override
    public int operatePhoto(String photoLst, int dir, int photoIdx, int mediaType,
            int orientation, int centerX, int centerY, float zoomRate) {
        if (mRemoteService == null) {
            Log.e(TAG, "operatePhoto error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.operatePhoto(mCaller, photoLst, dir, photoIdx, mediaType, orientation,
                    centerX, centerY, zoomRate);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * Does nothing when not bound. A RemoteException from the remote release is only printed, so
     * unbinding still goes ahead.
     */
    @Override
    public void release() {
        if (mBound) {
            if (mRemoteService != null) {
                try {
                    mRemoteService.release(mCaller);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mContext.unbindService(mConnection);
            mBound = false;
            // From here every command returns -2 until init binds again.
            mRemoteService = null;
            mCallback = null;
        }
    }

    /**
     * Only stores the callback locally and always returns 0; it works even before init because the
     * inner stub reads the field on each event.
     */
    @Override
    public int setMediaCallback(DrariRoMediaCallback callback) {
        mMediaCallback = callback;
        return 0;
    }

    /**
     * Like setMediaCallback, this only stores the source locally and always returns 0.
     */
    @Override
    public int setPhotoSource(DrariRoPhotoSource photoSource) {
        mPhotoSource = photoSource;
        return 0;
    }

    /**
     * Passes msec straight through as the new position.
     */
    @Override
    public int setProgress(long msec) {
        if (mRemoteService == null) {
            Log.e(TAG, "setProgress error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.setProgress(mCaller, msec);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    @Override
    public int setRate(float rate) {
        if (mRemoteService == null) {
            Log.e(TAG, "setRate error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.setRate(mCaller, rate);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    @Override
    public int setVolume(int percent) {
        if (mRemoteService == null) {
            Log.e(TAG, "setVolume error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.setVolume(mCaller, percent);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    @Override
    public int showPhoto(String photoUrl) {
        if (mRemoteService == null) {
            Log.e(TAG, "showPhoto error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.showPhoto(mCaller, photoUrl);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * Passes the slide index through unchecked.
     */
    @Override
    public int showSlide(int index) {
        if (mRemoteService == null) {
            Log.e(TAG, "showSlide error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.showSlide(mCaller, index);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * device and castMode go to the service as given; the result of the connection is not returned
     * here.
     */
    @Override
    public int startConnect(DrariRoDevice device, int castMode) {
        if (mRemoteService == null) {
            Log.e(TAG, "startConnect error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.startConnect(mCaller, device, castMode);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * The listener is handed straight to the service rather than wrapped like the photo source and
     * media callback.
     */
    @Override
    public int startDiscovery(int castMode, DrariRoDeviceListener listener) {
        if (mRemoteService == null) {
            Log.e(TAG, "startDiscovery error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.startDiscovery(mCaller, castMode, listener);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * Like every other command, this returns 0 once the remote call is made, without waiting for
     * the result of the photo show.
     */
    @Override
    public int startPhotoShow() {
        if (mRemoteService == null) {
            Log.e(TAG, "startPhotoShow error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.startPhotoShow(mCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * startMode and startTime are forwarded as given; this class reads neither value.
     */
    @Override
    public int startPlayAudio(String audioUrl, String audioFormat, String audioMeta, int startMode,
            double startTime) {
        if (mRemoteService == null) {
            Log.e(TAG, "startPlayAudio error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.startPlayAudio(mCaller, audioUrl, audioFormat, audioMeta, startMode,
                    startTime);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * Mirrors startPlayAudio with the video URL, format and metadata.
     */
    @Override
    public int startPlayVideo(String videoUrl, String videoFormat, String videoMeta, int startMode,
            double startTime) {
        if (mRemoteService == null) {
            Log.e(TAG, "startPlayVideo error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.startPlayVideo(mCaller, videoUrl, videoFormat, videoMeta, startMode,
                    startTime);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    @Override
    public int startWithUI(int castMode) {
        if (mRemoteService == null) {
            Log.e(TAG, "startWithUI error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.startWithUI(mCaller, castMode);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * castMode is forwarded so the service can tell which cast mode to stop.
     */
    @Override
    public int stopConnect(int castMode) {
        if (mRemoteService == null) {
            Log.e(TAG, "stopConnect error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.stopConnect(mCaller, castMode);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    @Override
    public int stopDiscovery(int castMode) {
        if (mRemoteService == null) {
            Log.e(TAG, "stopDiscovery error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.stopDiscovery(mCaller, castMode);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    @Override
    public int stopPhotoShow() {
        if (mRemoteService == null) {
            Log.e(TAG, "stopPhotoShow error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.stopPhotoShow(mCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * Takes no mode argument, unlike stopConnect and stopDiscovery.
     */
    @Override
    public int stopPlay() {
        if (mRemoteService == null) {
            Log.e(TAG, "stopPlay error, remote service is null");
            return -2;
        }

        try {
            mRemoteService.stopPlay(mCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }

        return 0;
    }

    /**
     * Receives the bind result; these callbacks are the only place mRemoteService is set, and one
     * of the two places it is cleared.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // Converts the raw binder into the typed service interface.
            mRemoteService = IDrariRoCastServiceV2.Stub.asInterface(service);
            try {
                // init runs before the photo source and media callback are registered; a
                // RemoteException in any step skips the steps after it, while mRemoteService stays
                // set.
                mRemoteService.init(mCaller, mCallback);
                mRemoteService.setPhotoSource(mCaller, mInnerPhotoSource);
                mRemoteService.setMediaCallback(mCaller, mInnerMediaCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            // mBound stays true, so a later init takes the bound path and returns -2 until the
            // service connects again.
            mRemoteService = null;
            if (mCallback != null) {
                try {
                    // Reports the lost connection to the stored callback with the fixed codes -2
                    // and 3.
                    mCallback.onFailure(-2, 3);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Binder stub handed to the service in place of the app's source, so the app's object can
     * change without registering again.
     */
    private IDrariRoPhotoSource mInnerPhotoSource = new IDrariRoPhotoSource.Stub() {

        @Override
        public String getNextPhoto(String dateTaken, boolean filter) throws RemoteException {
            if (mPhotoSource != null) {
                return mPhotoSource.getNextPhoto(dateTaken, filter);
            }
            // No source set gives null for both directions.
            return null;
        }

        @Override
        public String getPrevPhoto(String dateTaken, boolean filter) throws RemoteException {
            if (mPhotoSource != null) {
                return mPhotoSource.getPrevPhoto(dateTaken, filter);
            }
            return null;
        }

    };

    /**
     * Binder relay for playback events; each method checks mMediaCallback at the time of the
     * event.
     */
    private IDrariRoMediaCallback mInnerMediaCallback = new IDrariRoMediaCallback.Stub() {

        @Override
        public void onLoading() throws RemoteException {
            if (mMediaCallback != null) {
                mMediaCallback.onLoading();
            }
        }

        @Override
        public void onNextAudio(boolean autoPlay) throws RemoteException {
            if (mMediaCallback != null) {
                mMediaCallback.onNextAudio(autoPlay);
            }
        }

        @Override
        public void onPaused() throws RemoteException {
            if (mMediaCallback != null) {
                mMediaCallback.onPaused();
            }
        }

        @Override
        public void onPlaying() throws RemoteException {
            if (mMediaCallback != null) {
                mMediaCallback.onPlaying();
            }
        }

        @Override
        public void onPrevAudio(boolean autoPlay) throws RemoteException {
            if (mMediaCallback != null) {
                mMediaCallback.onPrevAudio(autoPlay);
            }
        }

        @Override
        public void onStopped() throws RemoteException {
            if (mMediaCallback != null) {
                mMediaCallback.onStopped();
            }
        }

        // The volume value is passed through unchanged, with no range check.
        @Override
        public void onVolume(int volume) throws RemoteException {
            if (mMediaCallback != null) {
                mMediaCallback.onVolume(volume);
            }
        }

    };
}
