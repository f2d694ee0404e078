/*
 * Watches the secure setting that lists enabled accessibility services and, on each non-empty
 * change, hands the parsed list to every registered listener. registerObserver installs the
 * observer, adds a ServiceListCallback that routes the list into scanPackages, and schedules a
 * periodic scan job. scanPackages keeps only third-party packages that are not system-signed and
 * queues a one-time scan of their APK paths. removeServices rewrites the same setting without the
 * entries of the given packages. Listeners are added only through addListener and are read by the
 * observer on the main thread.
 */
package app.antivirus.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.miui.antivirus.service.VirusScanJobService;
import com.miui.common.utils.AppListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import androidx.core.util.Consumer;
import android.text.TextUtils;

public class AccessibilityServiceMonitor {
    private static final String TAG = "VirusScanJobService";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccessibilityServiceMonitor sMonitor;
    /**
     * Raw consumers, each called with the List<String> of enabled services, newest first.
     */
    private final List<Consumer> listeners = new ArrayList<>();
    private final Context context;

    private AccessibilityServiceMonitor(Context context) {
        this.context = context;
    }

    /**
     * Scans the packages of the given accessibility services with the given monitor.
     */
    public static void scanServices(AccessibilityServiceMonitor monitor, List services) {
        monitor.scanPackages(services);
    }

    public static AccessibilityServiceMonitor getInstance(Context context) {
        if (sMonitor == null) {
            synchronized (AccessibilityServiceMonitor.class) {
                if (sMonitor == null) {
                    // The application context is stored, so the singleton does not keep a caller's
                    // Activity alive.
                    sMonitor = new AccessibilityServiceMonitor(context.getApplicationContext());
                }
            }
        }

        return sMonitor;
    }

    /**
     * Entries are flattened component names such as "com.example/.MyService", which resolve to
     * package com.example; null, unparseable or unresolvable entries are dropped, since any lookup
     * exception is swallowed.
     */
    private void scanPackages(List<String> services) {
        List<String> packageNames = new ArrayList<>();

        for (String serviceName : services) {
            if (serviceName == null) {
                continue;
            }

            ComponentName com = ComponentName.unflattenFromString(serviceName);

            if (com == null) {
                continue;
            }

            String packageName = com.getPackageName();

            try {
                // Signatures are requested because the PackageInfo is passed on to the
                // system-signed check.
                PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNATURES);

                if (!AppListUtils.isThirdPartyApp(packageInfo.applicationInfo)
                    || AppListUtils.isSystemSigned(packageInfo))
                {
                    continue;
                }

                // The APK path is collected, not the package name, so the scan job gets file
                // locations.
                packageNames.add(packageInfo.applicationInfo.sourceDir);
            } catch (Exception ignored) {}
        }

        // With nothing eligible, no job is scheduled.
        if (!packageNames.isEmpty()) {
            VirusScanJobService.scheduleOneTimeJob(context, packageNames);
        }
    }

    /**
     * Adds a listener for accessibility service list changes.
     *
     * @param listener the listener to add
     */
    public void addListener(Consumer listener) {
        // Nulls are rejected here, so the observer loop never calls a null listener.
        Objects.requireNonNull(listener);
        listeners.add(listener);
    }

    /**
     * Retrieves currently enabled accessibility services.
     *
     * @return list of enabled service name strings
     */
    public List<String> getEnabledServices() {
        List<String> accessibleServices = new ArrayList<>();
        String str = 
            Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        if (str != null) {
            // Blank segments, such as the middle one in "a/.S::b/.T", are skipped; an unset
            // setting yields an empty list.
            for (String s : str.split(":")) {
                if (!WhitespaceUtils.isBlank(s)) {
                    accessibleServices.add(s);
                }
            }
        }

        return accessibleServices;
    }

    /**
     * Sets up monitoring for accessibility service changes.
     */
    public void registerObserver() {
        Looper mainLooper = context.getMainLooper();
        // The observer runs on the main thread, the same thread that reads the listener list.
        Handler mainHandler = new Handler(mainLooper);

        ContentObserver observer = 
            new ContentObserver(mainHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    List<String> enabledServices = getEnabledServices();

                    // When every service has been disabled, listeners are not called and no scan
                    // starts.
                    if (enabledServices.isEmpty()) {
                        return;
                    }

                    Log.i(TAG, "onChanged: " + enabledServices);

                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).accept(enabledServices);
                    }
                }
            };

        // notifyForDescendants is false, so only this exact setting URI triggers onChange.
        context.getContentResolver()
            .registerContentObserver(
                Settings.Secure.getUriFor(
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
                false,
                observer);

        addListener(new ServiceListCallback(this));

        VirusScanJobService.schedulePeriodicJob(context);
    }

    /**
     * Disables the enabled accessibility services whose package is in the given list.
     */
    public void removeServices(List<String> services) {
        // An empty request returns without rewriting the setting.
        if (services.isEmpty()) {
            return;
        }

        List<String> enabledServices = getEnabledServices();

        Iterator<String> iterator = enabledServices.iterator();

        while (iterator.hasNext()) {
            String next = iterator.next();
            ComponentName remove = ComponentName.unflattenFromString(next);

            // Unparseable entries are kept and written back unchanged.
            if (remove != null && services.contains(remove.getPackageName())) {
                iterator.remove();
            }
        }

        // Surviving entries are rejoined with ':', the same separator getEnabledServices splits
        // on.
        Settings.Secure.putString(
            context.getContentResolver(),
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            TextUtils.join(":", enabledServices));
    }
}
