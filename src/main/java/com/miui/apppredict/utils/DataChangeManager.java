/*
 * Caches the package names that predictions may offer and drops that cache whenever apps change.
 * getPackageList builds the cache lazily under the instance lock. It resolves launcher activities
 * and skips duplicates and excluded packages. When getUserType returns 0 and XSpace is on, it also
 * appends the XSpace user's launchable packages in suffixed form. onPackageChanged and
 * onPrivacyAppChanged null the cache and queue a redraw of the 2x4 widget, using the context
 * passed to them rather than the registered one. registerObserver should run before the first
 * read; until then Application.getInstance() supplies the PackageManager.
 */
package com.miui.apppredict.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of launchable apps the predictions may show (XSpace copies carry the ":xspace"
 * suffix). AppPredictService tells it when installed or privacy-hidden apps change; the list is
 * then read again and the prediction widget redrawn, so it no longer shows apps that are gone.
 */
public class DataChangeManager {
    private static final String TAG = "DataChangeManager";
    /** The size AppPredictWidget2x4 asks for. */
    private static final int WIDGET_TYPE_2X4 = 8;
    private static final int XSPACE_USER_ID = 999;
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DataChangeManager instance;
    private Context context;
    /**
     * null means stale, and the next getPackageList rebuilds it. Both getPackageList and
     * notifyChanged touch it only under the instance lock.
     */
    private List<String> packageList;

    private DataChangeManager() {
    }

    public static DataChangeManager getInstance() {
        if (instance == null) {
            synchronized (DataChangeManager.class) {
                if (instance == null) {
                    instance = new DataChangeManager();
                }
            }
        }
        return instance;
    }

    /** Keeps the application context of the registering service. */
    public void registerObserver(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The launchable packages, read on first use and after each change; a copy. */
    public synchronized List<String> getPackageList() {
        if (packageList == null) {
            packageList = loadPackageList(context != null ? context : Application.getInstance());
        }
        return new ArrayList<>(packageList);
    }

    public void onPrivacyAppChanged(Context context) {
        Log.d(TAG, "onPrivacyAppChanged");
        notifyChanged(context);
    }

    public void onPackageChanged(Context context) {
        Log.d(TAG, "onPackageChanged");
        notifyChanged(context);
    }

    private void notifyChanged(Context context) {
        // The cache is cleared under the same lock getPackageList holds, so a read in progress
        // finishes with the old list and the next read reloads. The widget request is made after
        // the lock is released.
        synchronized (this) {
            packageList = null;
        }
        XSpaceUtils.requestWidgetUpdate(context, WIDGET_TYPE_2X4);
    }

    private static List<String> loadPackageList(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // A package with several launcher activities is added once. For example, two
            // activities of the same package give one entry, placed at the first one's position.
            if (!packages.contains(pkg) && !AppFilterUtils.EXCLUDED_PACKAGES.contains(pkg)) {
                packages.add(pkg);
            }
        }
        // XSpace copies are appended after the main list. A package launchable in both lists
        // therefore appears twice, once plain and once with the suffix.
        if (UserUtils.getUserType() == 0 && AppManageUtils.isXSpaceEnabled(context)) {
            for (PackageInfo info : AppManageUtils.getInstalledPackagesAsUser(pm, 0, XSPACE_USER_ID)) {
                // A package counts only if the PackageManager returns a launch intent for it.
                if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                    packages.add(XSpaceUtils.toXspacePackage(info.packageName));
                }
            }
        }
        return packages;
    }
}
