/*
 * Runs memory-optimize work. Icon loads go through one shared worker thread and return to the
 * view's thread. It also lists the launchable system apps, stops background processes by package,
 * and works out memory use as a percentage.
 */
package optimize;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.widget.ImageView;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of memory optimize: the worker that loads app lists and icons, and the device's
 * memory figures.
 */
public class MemoryOptimizeUtils {
    /**
     * One thread, so queued tasks (icon loads and anything callers submit through getExecutor) run
     * one at a time in the order they were sent.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /**
     * Loads the app's icon, badged for the user of uid, on the worker and sets it on the view; a
     * view rebound to another package meanwhile keeps its new icon.
     */
    public static void loadAppIcon(final ImageView view, final String packageName, final int uid) {
        // The tag records which package the view should show now, and the check on the UI thread
        // compares against it. A recycled view that was rebound to another package therefore drops
        // this late result.
        view.setTag(packageName);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = view.getContext().getPackageManager();
                final Drawable icon;
                try {
                    icon = pm.getUserBadgedIcon(pm.getApplicationIcon(packageName), UserHandle.getUserHandleForUid(uid));
                } catch (PackageManager.NameNotFoundException e) {
                    // An unknown package leaves the view's current image unchanged.
                    return;
                }
                // The view may only be changed on its own thread, so the result is posted back to
                // it.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (packageName.equals(view.getTag())) {
                            view.setImageDrawable(icon);
                        }
                    }
                });
            }
        });
    }

    /** The system apps that may be listed for memory cleaning: those with a launcher entry. */
    public static List<String> getAllowedPackages(Context context) {
        List<String> packages = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // Only apps with FLAG_SYSTEM are kept. A package with several launcher activities is
            // added just once.
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        return packages;
    }

    /**
     * Stops the background processes that hold memory, leaving the packages to keep running; with
     * onlyPids, just the processes of the given pids.
     */
    public static void cleanMemory(List<String> keepPackages, boolean onlyPids, List<Integer> pids) {
        ActivityManager am = (ActivityManager) Application.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // No process list means there is nothing to stop.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // With onlyPids, only processes whose pid is in pids are handled and importance is
            // ignored. Otherwise importance values up to IMPORTANCE_PERCEPTIBLE are skipped: lower
            // numbers are more important, so a foreground process (100) is kept while a cached one
            // (400) is handled.
            if (process.pkgList == null || (onlyPids ? !pids.contains(process.pid)
                    : process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE)) {
                continue;
            }
            // Every package hosted by the process is stopped unless keepPackages lists it, so one
            // kept package does not protect the other packages in a shared process.
            for (String pkg : process.pkgList) {
                if (!keepPackages.contains(pkg)) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }

    /** Memory in use, in percent of the total. */
    public static long getMemoryUsage() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) Application.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // The multiplication comes before the division so integer maths keeps precision: 8000 MB
        // total with 2000 MB free gives 6000 * 100 / 8000 = 75. A total of zero or less gives 0
        // instead of a division error.
        return info.totalMem <= 0 ? 0 : (info.totalMem - info.availMem) * 100 / info.totalMem;
    }
}
