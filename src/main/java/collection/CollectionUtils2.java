/*
 * Static helpers in three groups: null-safe emptiness checks, activity validity checks, and build
 * and install flags. Each alias calls one shared method, so changing that method changes all of
 * them. The install flags read the app's own PackageInfo and a private preference through the
 * holder's context.
 */
package collection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miui.common.AppContextHolder;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import miui.os.Build;

/** Null-safe emptiness and activity checks, and a few feature switches of the toolbox. */
public class CollectionUtils2 {
    public static boolean isEmpty(Collection<?> c) {
        // Null counts as empty, so callers need not check for null first.
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    /** Null, finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        // Short-circuits in this order, so a null activity never has its methods called.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isInvalidActivity(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isInvalid(activity);
    }

    // ---- switches: the performance features and their labels are the domestic build's
    public static boolean isSupported() {
        // isEnabled and useAltModeLabel return this same value, and useAlternateTitle returns its
        // opposite.
        return !Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isEnabled() {
        return isSupported();
    }

    public static boolean useAltModeLabel() {
        return isSupported();
    }

    public static boolean useAlternateTitle() {
        // Always the opposite of isSupported, so for any build exactly one of the label switches
        // is on.
        return Build.IS_INTERNATIONAL_BUILD;
    }

    // ---- install state for statistics
    /** Installed and never updated since. */
    public static boolean isNew() {
        Context context = AppContextHolder.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal install and update times mean no update has been installed since; an update
            // moves lastUpdateTime later.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the result is false rather than an exception.
            return false;
        }
    }

    /** True on the first call after install only. */
    public static synchronized boolean isFirst() {
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("collection_utils", Context.MODE_PRIVATE);
        // A missing key reads as true, which is what lets the first call return true.
        boolean first = prefs.getBoolean("is_first", true);
        if (first) {
            // apply updates the in-memory value at once, so the next call returns false even
            // before the write reaches disk.
            prefs.edit().putBoolean("is_first", false).apply();
        }
        return first;
    }
}
