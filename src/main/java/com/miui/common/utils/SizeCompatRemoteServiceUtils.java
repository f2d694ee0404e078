/*
 * Lazily builds one process-wide wrapper around the IMiuiEmbeddingWindow binder, fetched by
 * reflection from a ServiceManager class under the name miui_embedding_window. Each method
 * forwards to that binder when it was obtained and otherwise falls back: reads return empty maps
 * and writes do nothing. Each method catches Throwable and logs it, so remote failures do not
 * reach callers.
 */
package com.miui.common.utils;

import android.os.IBinder;
import android.util.Log;

import com.miui.window.IMiuiEmbeddingWindow;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import reflect.ReflectionUtils;

public class SizeCompatRemoteServiceUtils {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile SizeCompatRemoteServiceUtils instance;
    private IMiuiEmbeddingWindow embeddingWindow = null;

    /**
     * Any failure, including a missing class, leaves embeddingWindow null for the life of the
     * singleton, because nothing later tries to fetch it again.
     */
    private SizeCompatRemoteServiceUtils() {
        try {
            this.embeddingWindow = IMiuiEmbeddingWindow.Stub.asInterface((IBinder) ReflectionUtils.invokeStaticObject(Class.forName("miui.cloud.os.ServiceManager"), "getService", new Class[]{String.class}, "miui_embedding_window"));
        } catch (Throwable th) {
            th.printStackTrace();
            Log.e("SizeCompatRemoteServiceUtils", "get miui_embedding_window fail. " + th.getMessage());
        }
    }

    public static SizeCompatRemoteServiceUtils getInstance() {
        if (instance == null) {
            synchronized (SizeCompatRemoteServiceUtils.class) {
                if (instance == null) {
                    instance = new SizeCompatRemoteServiceUtils();
                }
            }
        }
        return instance;
    }

    public Map getAppUiModes(String packageName) {
        try {
            IMiuiEmbeddingWindow iMiuiEmbeddingWindow = this.embeddingWindow;
            if (iMiuiEmbeddingWindow != null) {
                return iMiuiEmbeddingWindow.getAppsUiMode(packageName);
            }
        } catch (Throwable th) {
            Log.e("SizeCompatRemoteServiceUtils", "miui embedded remote binder failed", th);
        }
        // Returns the immutable empty map both when the binder is null and when the call fails, so
        // callers must not add entries to it.
        return Collections.emptyMap();
    }

    public Map getEmbeddedApps() {
        try {
            IMiuiEmbeddingWindow iMiuiEmbeddingWindow = this.embeddingWindow;
            if (iMiuiEmbeddingWindow != null) {
                return iMiuiEmbeddingWindow.getEmbeddedApps();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Log.e("SizeCompatRemoteServiceUtils", "call getEmbeddedApps fail.");
        }
        // Unlike getAppUiModes, this fallback is a fresh mutable HashMap.
        return new HashMap();
    }

    public void setAppUiMode(String packageName, String activity, int mode) {
        try {
            IMiuiEmbeddingWindow iMiuiEmbeddingWindow = this.embeddingWindow;
            if (iMiuiEmbeddingWindow != null) {
                iMiuiEmbeddingWindow.setAppUiMode(packageName, activity, mode);
            }
        } catch (Throwable th) {
            Log.e("SizeCompatRemoteServiceUtils", "miui embedded remote binder failed", th);
        }
    }

    /**
     * A null binder or a failed call leaves the embedded state unchanged, and the caller is not
     * told.
     */
    public void setEmbeddedEnable(String packageName, boolean enable) {
        try {
            IMiuiEmbeddingWindow iMiuiEmbeddingWindow = this.embeddingWindow;
            if (iMiuiEmbeddingWindow != null) {
                iMiuiEmbeddingWindow.setEmbeddedEnable(packageName, enable);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Log.d("SizeCompatRemoteServiceUtils", "call setEmbeddedApps fail.");
        }
    }
}
