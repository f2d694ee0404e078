/*
 * Holds static helpers. open starts a view intent for a URL and only logs when no app handles it.
 * isSystemPackage reads the package's FLAG_SYSTEM bit, and hasSameElements compares two
 * collections as sets.
 */
package app.dns;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.Collection;
import java.util.HashSet;

/** Opens web pages, and small package and collection checks of the permission screens. */
public class WebPageLauncher {
    private static final String TAG = "WebPageLauncher";

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no browser for " + url, e);
        }
    }

    /** Whether the package is part of the system image; an unknown package is not. */
    public static boolean isSystemPackage(String pkg, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            // FLAG_SYSTEM is one bit inside flags, so it is masked out rather than compared whole.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether both hold the same elements, ignoring order and repeats. */
    public static boolean hasSameElements(Collection<?> a, Collection<?> b) {
        // Example: [a, a, b] and [b, a] both become {a, b}, so the result is true; a null
        // collection throws from the HashSet constructor.
        return new HashSet<>(a).equals(new HashSet<>(b));
    }
}
