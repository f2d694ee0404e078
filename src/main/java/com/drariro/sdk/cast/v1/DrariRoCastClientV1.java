/*
 * Adapts the older DrariroClientManager API to the IDrariRoCastClient interface. init creates and
 * opens the manager, installs the delegate and a photo data source, and stores the cast callback.
 * After that, each call that reaches mManager is a thin forwarding call that returns 0. Manager
 * events come back through the delegate and are passed to the stored cast callback, device
 * listener or media callback, each cast to its IDrariRo interface, with RemoteException printed
 * and swallowed. Media devices are cached by host so a listener registered later is replayed every
 * known device. A type of 1 selects the wifi-display paths and any other type the host-based
 * connection.
 */
package com.drariro.sdk.cast.v1;

import android.content.Context;
import android.os.RemoteException;

import com.drariro.api.v1.DrariRoClientMiracastConnectCallback;
import com.drariro.api.v1.DrariRoClientScanListCallback;
import com.drariro.api.v1.DrariroClientManager;
import com.drariro.api.v1.DrariroClientManagerDataSource;
import com.drariro.api.v1.DrariroClientManagerDelegate;
import com.drariro.api.v1.type.DeviceType;
import com.drariro.api.v1.type.ErrorCode;
import com.drariro.api.v1.type.MediaType;
import com.drariro.api.v1.type.SlideMode;
import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.IDrariRoDeviceListener;
import com.drariro.sdk.cast.IDrariRoMediaCallback;
import com.drariro.sdk.cast.IDrariRoPhotoSource;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.client.IDrariRoCastClient;
import com.drariro.sdk.client.DrariRoCastCallback;
import com.drariro.sdk.client.DrariRoDeviceListener;
import com.drariro.sdk.client.DrariRoMediaCallback;
import com.drariro.sdk.client.DrariRoPhotoSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 共享SDK V1实现
 */
@Deprecated
public class DrariRoCastClientV1 implements IDrariRoCastClient {

    /**
     * Built once in the constructor and handed to each new manager in init; it closes over the
     * fields below, so the fields it reads are those current when an event fires.
     */
    private DrariroClientManagerDelegate mDelegate;
    private Context mContext;
    private DrariroClientManager mManager;
    /**
     * Set only by init; direct connection paths report to it with a second argument of 2, the
     * scan-list UI path with 1.
     */
    private IDrariRoCastCallback mDrariRoCallback;
    private DrariRoDeviceListener mDeviceListener;
    private DrariRoPhotoSource mPhotoSource;
    private DrariRoMediaCallback mMediaCallback;
    /**
     * Keyed by host string; a second onDeviceFound for the same host replaces the earlier entry,
     * and onDeviceLost removes it.
     */
    private Map<String, DrariRoDevice> mMediaDeviceMap = new HashMap<>();

    /**
     * Only stores the context; no manager exists until init, so manager-backed calls made before
     * init throw NullPointerException.
     */
    public DrariRoCastClientV1(Context context) {
        mDelegate = new DrariroClientManagerDelegate() {
            @Override
            public void onConnected() {
                try {
                    // Every delegate callback that uses mDrariRoCallback assumes init has already
                    // stored a callback. There is no null check here.
                    mDrariRoCallback.onConnected(null, 2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectedFailed(ErrorCode errorCode) {
                try {
                    // Every delegate connection failure reaches the callback as onFailure(-1, 2),
                    // whatever errorCode holds.
                    mDrariRoCallback.onFailure(-1, 2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeviceFound(String host, String name, DeviceType deviceType) {
                // The host string is used as both key and IP, and the type is the enum constant's
                // name.
                DrariRoDevice device = new DrariRoDevice();
                device.setName(name);
                device.setKey(host);
                device.setIp(host);
                device.setType(deviceType.name());

                // The device is cached before the listener is told, so it is replayed by
                // startDiscovery even when no listener was set at the time.
                mMediaDeviceMap.put(host,device);

                if (mDeviceListener != null) {
                    try {
                        ((IDrariRoDeviceListener) mDeviceListener).onFound(device);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDeviceLost(String host) {
                // The lost device carries only key and IP; name and type stay unset, so listeners
                // should match on key.
                DrariRoDevice device = new DrariRoDevice();
                device.setKey(host);
                device.setIp(host);

                // Removing an unknown host does nothing, but the listener is still told it was
                // lost.
                mMediaDeviceMap.remove(host);

                if (mDeviceListener != null) {
                    try {
                        ((IDrariRoDeviceListener) mDeviceListener).onLost(device);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                try {
                    mDrariRoCallback.onDisconnected(null, 2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen() {
                try {
                    // The manager's open event is reported as the callback's onInit.
                    mDrariRoCallback.onInit();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Close events are not passed on.
            @Override
            public void onClose() {
            }

            @Override
            public void onLoading() {
                // All media events below are dropped while no media callback is set; none of them
                // is queued.
                if (mMediaCallback != null) {
                    try {
                        ((IDrariRoMediaCallback) mMediaCallback).onLoading();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPlaying() {
                if (mMediaCallback != null) {
                    try {
                        ((IDrariRoMediaCallback) mMediaCallback).onPlaying();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPaused() {
                if (mMediaCallback != null) {
                    try {
                        ((IDrariRoMediaCallback) mMediaCallback).onPaused();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStopped() {
                if (mMediaCallback != null) {
                    try {
                        ((IDrariRoMediaCallback) mMediaCallback).onStopped();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPrevAudio(boolean manual) {
                if (mMediaCallback != null) {
                    try {
                        ((IDrariRoMediaCallback) mMediaCallback).onPrevAudio(manual);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNextAudio(boolean manual) {
                if (mMediaCallback != null) {
                    try {
                        ((IDrariRoMediaCallback) mMediaCallback).onNextAudio(manual);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The volume value is passed on unchanged.
            @Override
            public void onVolume(int volume) {
                if (mMediaCallback != null) {
                    try {
                        ((IDrariRoMediaCallback) mMediaCallback).onVolume(volume);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        mContext = context;
    }

    @Override
    public int init(DrariRoCastCallback callback) {
        // Each call replaces mManager with a new, opened instance without closing the earlier one.
        this.mDrariRoCallback = callback;
        mManager = new DrariroClientManager(mContext);
        mManager.open();
        mManager.setDelegate(mDelegate);
        // The photo source is read at request time, so setPhotoSource may be called before or
        // after init; null is returned when no source is set or the remote call fails.
        mManager.setDataSource(new DrariroClientManagerDataSource() {
            @Override
            public String getPrevPhoto(String curPhoto, boolean manual) {
                if (mPhotoSource != null) {
                    try {
                        return ((IDrariRoPhotoSource) mPhotoSource).getPrevPhoto(curPhoto, manual);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public String getNextPhoto(String curPhoto, boolean manual) {
                if (mPhotoSource != null) {
                    try {
                        return ((IDrariRoPhotoSource) mPhotoSource).getNextPhoto(curPhoto, manual);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        return 0;
    }

    @Override
    public int setPhotoSource(DrariRoPhotoSource source) {
        // Takes effect on the next photo request from the data source.
        mPhotoSource = source;
        return 0;
    }

    @Override
    public int setMediaCallback(DrariRoMediaCallback callback) {
        mMediaCallback = callback;
        return 0;
    }

    @Override
    public int startDiscovery(int type, DrariRoDeviceListener listener) {
        // type 1 is Miracast display, anything else is media
        if (type == 1) {
            // The listener is not stored for type 1, so wifi-display scan results do not reach
            // mDeviceListener through this class.
            mManager.startWifiDisplayScan();
        } else {
            // The new listener first gets every cached device: with two hosts already found it
            // receives two onFound calls before any new discovery.
            mDeviceListener = listener;
            if (mDeviceListener != null) {
                for (DrariRoDevice device : mMediaDeviceMap.values()) {
                    try {
                        ((IDrariRoDeviceListener) mDeviceListener).onFound(device);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public int stopDiscovery(int type) {
        if (type == 1) {
            mManager.stopWifiDisplayScan();
        } else {
            // Only the listener is dropped; the delegate keeps filling and pruning the cache, and
            // the next listener gets it replayed.
            mDeviceListener = null;
        }
        return 0;
    }

    @Override
    public int startConnect(DrariRoDevice device, int type) {
        if (type == 1) {
            // For type 1 nothing is done unless the device type string is exactly "miracast", and
            // 0 is still returned.
            if ("miracast".equals(device.getType())) {
                mManager.connectWifiDisplay(device.getName(), device.getP2pMac(), device.getWifiMac(), new DrariRoClientMiracastConnectCallback() {
                    @Override
                    public void onConnecting(String deviceName) {
                    }

                    @Override
                    public void onConnectFail(String deviceName) {
                        try {
                            // Miracast results use the same (-1, 2) and (null, 2) arguments as the
                            // delegate, so the callback cannot tell the two paths apart.
                            mDrariRoCallback.onFailure(-1, 2);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnectSuccess(final String deviceName) {
                        try {
                            mDrariRoCallback.onConnected(null, 2);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResult(int resultCode, String className, String msg) {
                    }
                });
            }

        } else {
            // The outcome of this connect arrives later through the delegate's onConnected or
            // onConnectedFailed.
            mManager.connect(device.getIp(), 2000);
        }
        return 0;
    }

    @Override
    public void release() {
        // Closes the manager but keeps it and all callbacks; a later init builds a new manager.
        mManager.close();
    }

    @Override
    public int showPhoto(String photo) {
        mManager.show(photo);
        return 0;
    }

    @Override
    public int setVolume(int volume) {
        mManager.setVolume(volume);
        return 0;
    }

    @Override
    public int getVolume() {
        return mManager.getVolume();
    }

    @Override
    public int showSlide(int interval) {
        // Always runs the slideshow in SlideMode.Recyle; interval is passed through unchanged.
        mManager.startSlideshow(interval, SlideMode.Recyle);
        return 0;
    }

    @Override
    public int startPlayAudio(String url, String title, String icon, int mode, double startTime) {
        // Audio and video playback differ only in the MediaType passed to startPlay.
        mManager.startPlay(url, title, icon, mode, startTime, MediaType.Audio);

        return 0;
    }

    @Override
    public int startPlayVideo(String url, String title, String icon, int mode, double startTime) {
        mManager.startPlay(url, title, icon, mode, startTime, MediaType.Video);

        return 0;
    }

    @Override
    public long getProgress() {
        return mManager.getPlaybackProgress();
    }

    @Override
    public int setProgress(long progress) {

        // The long is narrowed to int, keeping its low 32 bits: 3,000,000,000 becomes
        // -1,294,967,296.
        mManager.setPlaybackProgress((int) progress);

        return 0;
    }

    @Override
    public long getDuration() {
        return mManager.getPlaybackDuration();
    }

    @Override
    public float getRate() {
        return mManager.getPlaybackRate();
    }

    @Override
    public int setRate(float rate) {
        // The cast drops the fraction, so 1.5f is sent as 1 while getRate returns the manager's
        // value as a float.
        mManager.setPlaybackRate((int) rate);
        return 0;
    }

    @Override
    public int stopPlay() {
        mManager.stopPlay();
        return 0;
    }

    @Override
    public int stopPhotoShow() {
        mManager.stopShow();
        return 0;
    }

    @Override
    public int startPhotoShow() {
        mManager.startShow();
        return 0;
    }

    @Override
    public int operatePhoto(String photo, int centerX, int centerY, int width, int height, int screenWidth, int screenHeight, float scale) {
        mManager.zoomPhoto(photo, centerX, centerY, width, height, screenWidth, screenHeight, scale);
        return 0;
    }

    @Override
    public int stopConnect(int type) {
        // Type 1 ends the wifi-display connection; any other type ends the host connection opened
        // by connect.
        if (type == 1) {
            mManager.disconnectWifiDisplay();
        } else {
            mManager.disconnect();
        }
        return 0;
    }

    @Override
    public int startWithUI(final int type) {
        // The scan-list UI reports its own connect results with a second argument of 1, separate
        // from the delegate's events.
        mManager.showScanList(new DrariRoClientScanListCallback() {
            @Override
            public void onConnectSuccess(String host, String shortName) {
                try {
                    mDrariRoCallback.onConnected(null, 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectFail(String host, String shortName) {
                try {
                    mDrariRoCallback.onFailure(-1, 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSelectDevice(String host, String fullName, String deviceType) {
                // Only type 2 connects on selection, using a 1000 argument instead of the 2000
                // used by startConnect; for other types selecting a device does nothing here.
                if (type == 2) {
                    mManager.connect(host, 1000);
                }
            }
        }, type);

        return 0;
    }
}
