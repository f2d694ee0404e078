/*
 * Holds a process-wide singleton that builds the list of installed packages granted INTERNET the
 * first time it is needed, and tells registered listeners when the list is ready. registerLisener
 * adds the listener. It then either calls the listener at once, when the list already exists, or
 * starts a background scan. The scan publishes the list through a volatile field before notifying
 * every listener. getNetworkAccessedAppList only reads that field.
 */
package com.miui.networkassistant.service.wrapper;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.miui.networkassistant.model.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.power.BackgroundExecutor;

/**
 * The installed apps that may use the network (hold INTERNET). The list is loaded off the main
 * thread when the first listener registers, and each listener is told when it is ready.
 */
public class AppMonitorWrapper {
    private static AppMonitorWrapper sInstance;
    private final Context mContext;
    /**
     * Copy-on-write, so the background scan can iterate the listeners while other threads register
     * or unregister.
     */
    private final List<AppMonitorListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a list written on the background thread is seen by callers on other threads.
     */
    private volatile List<AppInfo> mNetworkAccessedApps;

    public interface AppMonitorListener {
        void onAppListUpdated();
    }

    private AppMonitorWrapper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. Later calls ignore the
     * context passed.
     */
    public static synchronized AppMonitorWrapper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppMonitorWrapper(context);
        }
        return sInstance;
    }

    public void registerLisener(AppMonitorListener listener) {
        mListeners.add(listener);
        // When the list is already loaded, the listener is called at once on the caller's thread.
        if (mNetworkAccessedApps != null) {
            listener.onAppListUpdated();
            return;
        }
        // Every registration made before the list is loaded starts its own scan, and each scan
        // notifies all listeners. If A registers and B registers before the first scan ends, two
        // scans run and A and B are each called twice.
        BackgroundExecutor.execute(() -> {
            PackageManager pm = mContext.getPackageManager();
            List<AppInfo> apps = new ArrayList<>();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                // getInstalledApplications(0) asks for no extra flags. Only packages whose
                // INTERNET check returns PERMISSION_GRANTED are listed.
                if (pm.checkPermission(Manifest.permission.INTERNET, info.packageName) == PackageManager.PERMISSION_GRANTED) {
                    apps.add(new AppInfo(info.packageName, info.uid));
                }
            }
            // The list is published before notifying, so a listener that calls
            // getNetworkAccessedAppList from onAppListUpdated sees it.
            mNetworkAccessedApps = apps;
            for (AppMonitorListener l : mListeners) {
                // Listeners here are called on the background executor's thread, not the main
                // thread.
                l.onAppListUpdated();
            }
        });
    }

    public void unRegisterLisener(AppMonitorListener listener) {
        mListeners.remove(listener);
    }

    /** Null until the list is loaded. */
    public List<AppInfo> getNetworkAccessedAppList() {
        return mNetworkAccessedApps;
    }
}
