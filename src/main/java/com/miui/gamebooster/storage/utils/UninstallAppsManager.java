/*
 * A lazily created singleton whose uninstall runs on the caller's worker thread. For each AppItem
 * it starts a delete through PackageManagerReflectUtils, as the app's own user when that user is
 * 999 and as a plain delete otherwise. It then blocks on a latch until the delete observer reports
 * or 30 seconds pass. Packages whose delete reported success are gathered and handed to every
 * listener when the run ends. release forgets the singleton once no listener is left, so the next
 * getInstance builds a new one.
 */
package com.miui.gamebooster.storage.utils;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.gameinfo.AppItem;
import app.pkgmanager.reflect.PackageManagerReflectUtils;

/**
 * Uninstalls the games the user ticked in the game uninstall list, one after the other, each for
 * the user (owner or XSpace) it is installed for, and tells the listeners which packages went.
 */
public class UninstallAppsManager {
    private static final String TAG = "UninstallAppsManager";
    /** The second space's user. */
    private static final int XSPACE_USER = 999;
    private static UninstallAppsManager instance;

    /**
     * Copy-on-write, so listeners may be added or removed while uninstall notifies them.
     */
    private final List<UninstallListener> listeners = new CopyOnWriteArrayList<>();
    private final UninstallCallback callback = new UninstallCallback();

    public interface UninstallListener {
        void onAppsUninstalled(Set pcks);
    }

    /** Counts the uninstalls of one run. */
    public static class UninstallCallback {
        /**
         * Only onUninstallStart sets it.
         */
        private int total;

        public void onUninstallStart(int count) {
            total = count;
            Log.i(TAG, "uninstalling " + count + " apps");
        }

        public int getTotal() {
            return total;
        }
    }

    public static synchronized UninstallAppsManager getInstance() {
        if (instance == null) {
            instance = new UninstallAppsManager();
        }
        return instance;
    }

    /** Whether the package is installed in the second space (XSpace). */
    public static boolean isXSpaceApp(String packageName) {
        try {
            // Any failure, including the package not being installed for that user, gives false.
            Application.getInstance().getPackageManager().getPackageInfoAsUser(packageName, 0, XSPACE_USER);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public UninstallCallback getCallback() {
        return callback;
    }

    public void addListener(UninstallListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UninstallListener listener) {
        listeners.remove(listener);
    }

    /** Drops the listeners once no list is showing. */
    public void release() {
        // While listeners are still registered the instance stays, so their registrations are
        // kept.
        if (listeners.isEmpty()) {
            synchronized (UninstallAppsManager.class) {
                instance = null;
            }
        }
    }

    /** Runs on a worker thread: waits for each package's removal before the next. */
    public void uninstall(List apps) {
        Context context = Application.getInstance();
        PackageManager pm = context.getPackageManager();
        Set<String> removed = new HashSet<>();
        // Iterates over an array copy, so changes to the list during the run don't affect it.
        for (Object obj : apps.toArray()) {
            AppItem app = (AppItem) obj;
            // Each package gets a new latch and result holder. The observer reports on another
            // thread, and the loop waits for it before starting the next delete.
            CountDownLatch done = new CountDownLatch(1);
            boolean[] ok = new boolean[1];
            IPackageDeleteObserver observer = new IPackageDeleteObserver.Stub() {
                @Override
                public void packageDeleted(String packageName, int returnCode) {
                    // 1 is PackageManager.DELETE_SUCCEEDED.
                    ok[0] = returnCode == 1;
                    done.countDown();
                }
            };
            // The user id is uid / 100000, so a uid such as 99910123 gives 999 and takes the
            // per-user delete with the app's version code.
            int userId = UserHandle.getUserId(app.getUid());
            if (userId == XSPACE_USER) {
                PackageManagerReflectUtils.deletePackageAsUser(pm, app.getPackageName(), app.getVersionCode(), observer, userId, 0);
            } else {
                PackageManagerReflectUtils.deletePackage(pm, app.getPackageName(), observer, 0);
            }
            try {
                // A timeout returns without an exception, and the outcome then rests on ok[0].
                done.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt stops the run, but the packages removed so far are still reported
                // below.
                break;
            }
            if (ok[0]) {
                removed.add(app.getPackageName());
            } else {
                Log.w(TAG, "uninstall failed: " + app.getPackageName());
            }
        }
        for (UninstallListener listener : listeners) {
            listener.onAppsUninstalled(removed);
        }
    }
}
