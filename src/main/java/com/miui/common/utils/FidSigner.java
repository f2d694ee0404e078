/*
 * Gives access to a device credential service: whether the device can sign, its fid, and
 * signatures over byte arrays. Static methods call the service directly, opening a client and
 * closing it in finally each time. Instance methods on the getInstance singleton answer from a
 * memory cache, then from private shared preferences, and only then run the service call on a
 * background thread with a five-second limit. Cache fields and preferences are written under the
 * class lock, and a successful service read refreshes both.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.AppContextHolder;
import com.xiaomi.security.devicecredential.DeviceCredentialClient;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FidSigner {
    /**
     * One worker thread runs calls in submission order, so time spent queued behind another call
     * counts against the five-second limit.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static FidSigner instance = null;
    /**
     * Null means not yet known; it holds the memory copy of the can_sign preference.
     */
    private static Boolean cachedCanSign = null;
    private static String cachedFid = null;

    private FidSigner() {
    }

    public static byte[] signBytes(byte[] data, boolean flag) {
        return fetchSign(data, flag);
    }

    public static Boolean getCanSign() {
        return fetchCanSign();
    }

    public static String getFid() {
        return fetchFid();
    }

    public static byte[] signWithTypeDirect(int type, byte[] data, boolean flag) {
        return fetchSignWithType(type, data, flag);
    }

    public static FidSigner getInstance() {
        FidSigner fidSigner;
        synchronized (FidSigner.class) {
            if (instance == null) {
                instance = new FidSigner();
            }
            fidSigner = instance;
        }
        return fidSigner;
    }

    private static SharedPreferences getPrefs() {
        return AppContextHolder.getApplication().getSharedPreferences("passport_fid_signer", Context.MODE_PRIVATE);
    }

    private static Boolean fetchCanSign() {
        DeviceCredentialClient deviceCredentialClient = new DeviceCredentialClient(AppContextHolder.getApplication());
        boolean canSign;
        try {
            canSign = deviceCredentialClient.canSign();
        } finally {
            deviceCredentialClient.close();
        }
        // commit writes synchronously, so after this block a later checkCanSign finds the value in
        // memory or in preferences.
        synchronized (FidSigner.class) {
            cachedCanSign = Boolean.valueOf(canSign);
            getPrefs().edit().putBoolean("can_sign", canSign).commit();
        }
        Log.i("MiuiFidSigner", "canSign get from binder " + cachedCanSign);
        return Boolean.valueOf(canSign);
    }

    private static String fetchFid() {
        DeviceCredentialClient deviceCredentialClient = new DeviceCredentialClient(AppContextHolder.getApplication());
        String fid;
        try {
            fid = deviceCredentialClient.getFid();
        } finally {
            deviceCredentialClient.close();
        }
        // An empty or null fid is returned but not cached, so checkFid keeps asking the service
        // until it gets a value.
        if (!TextUtils.isEmpty(fid)) {
            synchronized (FidSigner.class) {
                cachedFid = fid;
                getPrefs().edit().putString("fid", fid).commit();
            }
        }
        Log.i("MiuiFidSigner", "getFid get from binder " + cachedFid);
        return fid;
    }

    private static byte[] fetchSignWithType(int type, byte[] data, boolean flag) {
        DeviceCredentialClient deviceCredentialClient = new DeviceCredentialClient(AppContextHolder.getApplication());
        try {
            return deviceCredentialClient.signWithType(type, data, flag);
        } finally {
            deviceCredentialClient.close();
        }
    }

    private static byte[] fetchSign(byte[] data, boolean flag) {
        DeviceCredentialClient deviceCredentialClient = new DeviceCredentialClient(AppContextHolder.getApplication());
        try {
            return deviceCredentialClient.sign(data, flag);
        } finally {
            deviceCredentialClient.close();
        }
    }

    /**
     * Every failure is rethrown unchecked: the task's own exception is unwrapped from
     * ExecutionException, an interrupt restores the interrupt flag, and a timeout cancels the task
     * with interruption.
     */
    private Object runWithTimeout(Callable callable) {
        Future future = executor.submit(callable);
        try {
            return future.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (TimeoutException e) {
            future.cancel(true);
            throw new RuntimeException(e);
        }
    }

    public boolean checkCanSign() {
        synchronized (FidSigner.class) {
            if (cachedCanSign != null) {
                Log.i("MiuiFidSigner", "canSign get from memory " + cachedCanSign);
                return cachedCanSign.booleanValue();
            }
            SharedPreferences prefs = getPrefs();
            // A missing key leaves the cache null rather than false, so an absent preference falls
            // through to the service.
            cachedCanSign = prefs.contains("can_sign") ? Boolean.valueOf(prefs.getBoolean("can_sign", false)) : null;
            if (cachedCanSign != null) {
                Log.i("MiuiFidSigner", "canSign get from sp " + cachedCanSign);
                return cachedCanSign.booleanValue();
            }
        }
        // The service call runs outside the lock, so a slow call doesn't block other readers;
        // fetchCanSign caches its result.
        return ((Boolean) runWithTimeout(new CanSignCallable())).booleanValue();
    }

    public String checkFid() {
        synchronized (FidSigner.class) {
            if (cachedFid != null) {
                Log.i("MiuiFidSigner", "getFid get from memory " + cachedFid);
                return cachedFid;
            }
            cachedFid = getPrefs().getString("fid", null);
            if (cachedFid != null) {
                Log.i("MiuiFidSigner", "getFid get from sp " + cachedFid);
                return cachedFid;
            }
        }
        return (String) runWithTimeout(new ResultCallable());
    }

    /**
     * A null payload returns null without calling the service; otherwise the result comes from the
     * executor under the timeout.
     */
    public byte[] signWithTypeAsync(int type, byte[] data, boolean flag) {
        if (data == null) {
            return null;
        }
        return (byte[]) runWithTimeout(new SignWithTypeCallable(type, data, flag));
    }

    public byte[] signBytesAsync(byte[] data, boolean flag) {
        if (data == null) {
            return null;
        }
        return (byte[]) runWithTimeout(new SignBytesCallable(data, flag));
    }
}
