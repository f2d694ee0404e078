/*
 * Wraps the remote channel service that ContinuityServiceManager publishes as
 * "continuity_connection", through one process-wide instance that caches the binder proxy and
 * fetches it again whenever it is found missing or dead. Each public operation calls getService,
 * forwards the request (create, register and createbyAddress calls also pass the app's package
 * name) and turns a missing service or RemoteException into a status code, a null or a default
 * Bundle instead of throwing. Server-side listener transports are kept per ServiceName and cleared
 * whenever the service dies, disconnects or is unbound. Client channel transports watch for binder
 * death only between channel creation and release.
 */
package com.xiaomi.continuity.channel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.IContinuityConnectionManager;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.LinkAddress;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

class ContinuityConnectionManager {
    private static final String TAG = "ContinuityConnection.Manager";

    /**
     * Set once, under the class lock, in getInstance. The Context passed on later calls is
     * ignored.
     */
    private static ContinuityConnectionManager sInstance;

    private IContinuityConnectionManager mService;

    private final Context mContext;

    /**
     * Guarded by its own monitor, not by this. It holds at most one transport per ServiceName,
     * which registerChannelListener enforces.
     */
    private final HashMap<ServiceName, ChannelListenerTransport> mServerChannelListener = new HashMap<>();
    /**
     * Taken once from the application context and passed as the first argument of the create and
     * register calls.
     */
    private String mPackageName;

    /**
     * The first caller's context builds the instance. If the service lookup fails here, the
     * instance is still created with a null proxy, and getService retries the lookup on the first
     * real call.
     */
    public static ContinuityConnectionManager getInstance(Context context) {
        synchronized (ContinuityConnectionManager.class) {
            if (sInstance == null) {
                // The singleton stores the application context rather than the caller's context,
                // so it does not hold on to a shorter-lived context.
                sInstance = new ContinuityConnectionManager(getSystemService(context),context.getApplicationContext());
            }
        }
        return sInstance;
    }

    private ContinuityConnectionManager(IContinuityConnectionManager mService, Context mContext) {
        this.mService = mService;
        this.mContext = mContext;
        mPackageName = mContext.getPackageName();
        // Both callbacks do the same reset: they drop the proxy so the next getService looks it up
        // again, and they empty the server listener map. The two locks are taken one after the
        // other, never nested.
        addServiceListener(new ContinuityServiceListener() {
            @Override
            public void onBinderDied() {
                synchronized (ContinuityConnectionManager.this) {
                    ContinuityConnectionManager.this.mService = null;
                }
                synchronized (mServerChannelListener) {
                    mServerChannelListener.clear();
                }
            }

            @Override
            public void onDisconnected(ContinuityServiceManager manager) {
                synchronized (ContinuityConnectionManager.this) {
                    ContinuityConnectionManager.this.mService = null;
                }
                synchronized (mServerChannelListener) {
                    mServerChannelListener.clear();
                }
            }
        });
    }

    private RuntimeException getRuntimeException(RemoteException e) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return e.rethrowFromSystemServer();
        }
        return new RuntimeException(e);
    }

    /**
     * Returns the cached proxy only if it is non-null, isBinderAlive is true and pingBinder
     * succeeds. Otherwise it looks the service up again. The result can still be null, so every
     * caller checks for null before using it.
     */
    private IContinuityConnectionManager getService() {
        synchronized (this) {
            if (mService == null || !mService.asBinder().isBinderAlive() || !mService.asBinder().pingBinder()) {
                mService = getSystemService(mContext);
            }
            if (mService == null) {
                Log.e(TAG, "get Service binder fail");
            }
            return mService;
        }
    }

    /**
     * Static so the constructor can use it before the instance exists. If no binder is registered
     * under the name, it logs and returns null rather than throwing.
     */
    private static IContinuityConnectionManager getSystemService(Context context) {
        IBinder binder = ContinuityServiceManager.getServiceManager(context).getService("continuity_connection");
        if (binder != null) {
            return IContinuityConnectionManager.Stub.asInterface(binder);
        } else {
            Log.e(TAG, "getSystemService fail");
            return null;
        }
    }

    public void addServiceListener( ContinuityServiceListener serviceListener) {
        ContinuityServiceManager.getServiceManager(mContext).addServiceListener(serviceListener);
    }

    /**
     * Returns 0 after a successful remote call. It returns 1101000 both when no service is
     * available and when the call throws RemoteException.
     */
    public int confirmChannel(int channelId, int confrim) {
        boolean message = false;
        IContinuityConnectionManager iContinuityConnectionManager = getService();
        if (iContinuityConnectionManager != null) {
            try {
                iContinuityConnectionManager.confirmChannel(channelId, confrim);
            } catch (RemoteException e) {
                Log.e(TAG, "confirmChannel:", e);
                message = true;
            }
        } else {
            Log.e(TAG, "Cannot confirm channel because service not bind.");
            message = true;
        }
        if (message) {
            return 1101000;
        }
        return 0;
    }

    /**
     * Every argument is checked with requireNonNull, so a null gives NullPointerException before
     * any remote work. Returns the service's own result, or -3 when the service is unavailable or
     * throws. Death tracking for the channel is handled inside the transport subclass below.
     */
    public int createChannel(LinkAddress deviceId, ServiceName serviceId, ClientChannelOptions clientChannelOptions, ChannelInnerListener listener, Executor executor) {
        Objects.requireNonNull(deviceId, "deviceId must not be null");
        Objects.requireNonNull(serviceId, "serviceName must not be null");
        Objects.requireNonNull(clientChannelOptions, "options must not be null");
        Objects.requireNonNull(listener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");
        try {
            // The transport is built before the service lookup. On the -3 path it is dropped
            // unused.
            ChannelListenerTransport channelListenerTransport = new ChannelListenerTransport(clientChannelOptions.getTrustLevel(), listener) {

                @Override
                public void onBinderDied() {
                    super.onBinderDied();
                    unregisterBinderDeathListener(ContinuityConnectionManager.this);
                }

                @Override
                public void onChannelCreated(String address, ServiceName serviceName, ChannelInfo channelInfo) {
                    // Death tracking starts before the listener hears about the new channel. It
                    // ends on release or on death, so a channel that has ended no longer holds a
                    // death registration.
                    registerBinderDeathListener(ContinuityConnectionManager.this);
                    super.onChannelCreated(address, serviceName, channelInfo);
                }

                @Override
                public void onChannelRelease(int errorid, int channelid) {
                    super.onChannelRelease(errorid, channelid);
                    unregisterBinderDeathListener(ContinuityConnectionManager.this);
                }
            };
            IContinuityConnectionManager iContinuityConnectionManager = getService();
            if (iContinuityConnectionManager == null) {
                return -3;
            }
            return iContinuityConnectionManager.createChannelbyAddress(mPackageName,deviceId,serviceId,clientChannelOptions,channelListenerTransport);
        } catch (RemoteException e) {
            Log.e(TAG, "createChannel:", e);
            return -3;
        }
    }

    /**
     * Same as the LinkAddress overload, but the device is given as a String and the call goes to
     * createChannel instead of createChannelbyAddress. Unavailable service or RemoteException also
     * gives -3 here.
     */
    public int createChannel(String deviceId, ServiceName serviceId, ClientChannelOptions clientChannelOptions, ChannelInnerListener listener, Executor executor) {
        Objects.requireNonNull(deviceId, "deviceId must not be null");
        Objects.requireNonNull(serviceId, "serviceName must not be null");
        Objects.requireNonNull(clientChannelOptions, "options must not be null");
        Objects.requireNonNull(listener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");
        try {
            ChannelListenerTransport channelListenerTransport = new ChannelListenerTransport(clientChannelOptions.getTrustLevel(), listener) {

                @Override
                public void onBinderDied() {
                    super.onBinderDied();
                    unregisterBinderDeathListener(ContinuityConnectionManager.this);
                }

                @Override
                public void onChannelCreated(String address, ServiceName serviceName, ChannelInfo channelInfo) {
                    registerBinderDeathListener(ContinuityConnectionManager.this);
                    super.onChannelCreated(address, serviceName, channelInfo);
                }

                @Override
                public void onChannelRelease(int errorid, int channelid) {
                    super.onChannelRelease(errorid, channelid);
                    unregisterBinderDeathListener(ContinuityConnectionManager.this);
                }
            };
            IContinuityConnectionManager iContinuityConnectionManager = getService();
            if (iContinuityConnectionManager == null) {
                return -3;
            }
            return iContinuityConnectionManager.createChannel(mPackageName, deviceId, serviceId, clientChannelOptions, channelListenerTransport);
        } catch (RemoteException e) {
            Log.e(TAG, "createChannel:", e);
            return -3;
        }
    }

    /**
     * Unlike confirmChannel, success returns 1102000 rather than 0. A missing service or
     * RemoteException returns 1101000.
     */
    public int destroyChannel(int channelId) {
        boolean message = false;
        IContinuityConnectionManager iContinuityConnectionManager = getService();
        if (iContinuityConnectionManager != null) {
            try {
                iContinuityConnectionManager.destroyChannel(channelId);
            } catch (RemoteException e) {
                Log.e(TAG, "destroyChannel:", e);
                message = true;
            }
        } else {
            Log.e(TAG, "Cannot destroy channel because service not bind.");
            message = true;
        }
        if (message) {
            return 1101000;
        }
        return 1102000;
    }

    /**
     * Returns null both when no service is available and when the call fails. The failure is
     * logged at info level with only the exception message.
     */
    public String getApiFeature() {
        String feature = null;
        IContinuityConnectionManager iContinuityConnectionManager = getService();
        if (iContinuityConnectionManager != null) {
            try {
                feature = iContinuityConnectionManager.getApiFeature();
            } catch (RemoteException e) {
                Log.i(TAG, "getApiFeature RemoteException error : " + e.getMessage());
            }
        }
        return feature;
    }

    /**
     * On success the service's Bundle is returned as is. On failure the method returns a new
     * Bundle whose only entry is "result" = 1101000.
     */
    public Bundle getChannelInfoExt(int channelId, int infoId) {
        IContinuityConnectionManager iContinuityConnectionManager = getService();
        if (iContinuityConnectionManager != null) {
            try {
                return iContinuityConnectionManager.getChannelInfoExt(channelId, infoId);
            } catch (RemoteException e) {
                Log.e(TAG, "getChannelInfoExt:", e);
            }
        }
        Bundle result = new Bundle();
        result.putInt("result", 1101000);
        return result;
    }

    /**
     * A failure is reported through the same remote method used for success, with port 0.
     */
    public void notifyChannelServerCreateFailed(int channelId) {
        IContinuityConnectionManager iContinuityConnectionManager = getService();
        if (iContinuityConnectionManager != null) {
            try {
                iContinuityConnectionManager.notifyChannelServerCreated(channelId, 0);
            } catch (RemoteException e) {
                Log.e(TAG, "notifyChannelServerCreateFailed:", e);
            }
            return;
        }
        Log.e(TAG, "Cannot notify channel created failed because service not bind.");
    }

    /**
     * Accepts ports 1 to 65535. For example, port 0 or 70000 is logged and passed to
     * notifyChannelServerCreateFailed, which sends port 0. No status comes back to the caller, and
     * remote errors are only logged.
     */
    public void notifyChannelServerCreated(int channelId, int port) {
        if (port <= 0 || port > 65535) {
            Log.e(TAG, "invalid port = " + port);
            notifyChannelServerCreateFailed(channelId);
            return;
        }
        IContinuityConnectionManager iContinuityConnectionManager = getService();
        if (iContinuityConnectionManager != null) {
            try {
                iContinuityConnectionManager.notifyChannelServerCreated(channelId, port);
            } catch (RemoteException e) {
                Log.e(TAG, "notifyChannelServerCreated:", e);
            }
            return;
        }
        Log.e(TAG, "Cannot notify channel created success because service not bind.");
    }

    /**
     * The whole check, insert and remote call runs under the map lock, so two threads registering
     * the same ServiceName cannot both pass the duplicate check. The duplicate RuntimeException is
     * not a RemoteException, so it reaches the caller instead of being turned into a code.
     */
    public int registerChannelListener(ServiceName serviceId, ServerChannelOptions channelListener, ChannelInnerListener listener, Executor executor) {
        Objects.requireNonNull(serviceId, "serviceName must not be null");
        Objects.requireNonNull(channelListener, "options must not be null");
        Objects.requireNonNull(listener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");
        try {
            // The map entry is stored before the remote call. If the service is missing
            // (1101000) or throws RemoteException, the entry and its death listener are removed
            // again, so a retry can register.
            synchronized (mServerChannelListener) {
                if (mServerChannelListener.get(serviceId) != null) {
                    throw new RuntimeException("already register");
                }
                ChannelListenerTransport serverChannelListener = new ChannelListenerTransport(channelListener.getTrustLevel(), listener);
                // The death listener is registered before the remote call, so it is already in
                // place when the service receives the transport.
                serverChannelListener.registerBinderDeathListener(this);
                mServerChannelListener.put(serviceId, serverChannelListener);
                IContinuityConnectionManager iContinuityConnectionManager = getService();
                if (iContinuityConnectionManager != null) {
                    try {
                        return iContinuityConnectionManager.registerChannelListener(mPackageName, serviceId,channelListener, serverChannelListener);
                    } catch (RemoteException e) {
                        mServerChannelListener.remove(serviceId);
                        serverChannelListener.unregisterBinderDeathListener(this);
                        // Rethrown so the outer catch logs it and returns 1101000 after the local
                        // rollback.
                        throw e;
                    }
                } else {
                    mServerChannelListener.remove(serviceId);
                    serverChannelListener.unregisterBinderDeathListener(this);
                    return 1101000;
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException registerChannelListener:", e);
            return 1101000;
        }
    }

    public void removeServiceListener( ContinuityServiceListener listener) {
        ContinuityServiceManager.getServiceManager(mContext).removeServiceListener(listener);
    }

    /**
     * Only data, callback and executor are required. controlInfo is passed through unchecked. The
     * callback is wrapped together with the executor before the remote call.
     */
    public int send(int channelId, byte[] data, Bundle controlInfo, SendResultCallback callback, Executor executor) {
        Objects.requireNonNull(data, "data must not be null");
        Objects.requireNonNull(callback);
        Objects.requireNonNull(executor);
        boolean message = false;
        // 3 is what the caller gets when no service is available or the call throws. Otherwise it
        // gets the service's return value.
        int ret = 3;
        IContinuityConnectionManager iContinuityConnectionManager = getService();
        if (iContinuityConnectionManager == null) {
            Log.e(TAG, "Cannot send data because service not bind.");
            return ret;
        }
        try {
            ret = iContinuityConnectionManager.send(channelId, data, controlInfo, new SendResultCallbackTransport(callback, executor));
        } catch (RemoteException e) {
            Log.e(TAG, "send:", e);
            message = true;
        }
        if (message) {
            return 3;
        }
        return ret;
    }

    /**
     * Does nothing when no proxy is cached. Otherwise it unbinds, then drops the proxy and the
     * server listener map just as the death callbacks do, so the next operation looks the service
     * up again through getService.
     */
    public void unbindService() {
        if (mService != null) {
            Log.i(TAG, "unbind Connection Service");
            ContinuityServiceManager.getServiceManager(mContext).unbindService("continuity_connection");
            synchronized (this) {
                mService = null;
            }
            synchronized (mServerChannelListener) {
                mServerChannelListener.clear();
            }
        }
    }

    /**
     * The local entry is removed first and stays removed whatever happens next. For example, if
     * the service is unavailable the method returns 1101000, yet the same ServiceName can be
     * registered again. An id that was never registered returns 1103000 without contacting the
     * service.
     */
    public int unregisterChannelListener(ServiceName serviceId) {
        Objects.requireNonNull(serviceId, "serviceName must not be null");
        try {
            synchronized (mServerChannelListener) {
                ChannelListenerTransport channelListenerTransport = mServerChannelListener.remove(serviceId);
                if (channelListenerTransport == null) {
                    Log.e(TAG, "Cannot unregister channel listener because it is never registered.");
                    return 1103000;
                }
                // Death tracking is stopped before the remote call, so a failure below still
                // leaves no death registration for this transport.
                channelListenerTransport.unregisterBinderDeathListener(this);
                IContinuityConnectionManager iContinuityConnectionManager = getService();
                if (iContinuityConnectionManager != null) {
                    return iContinuityConnectionManager.unregisterChannelListener(serviceId);
                }
                Log.e(TAG, "Cannot unregister channel listener because service not bind.");
                return 1101000;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterChannelListener:", e);
            return 1101000;
        }
    }

}
