/*
 * Queries the package manager once for launcher activities and reduces the result to package
 * names.
 */
package freeform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps a dock entry can open in a small (freeform) window: every package of the current user
 * with a launcher activity, other than this app itself.
 */
public final class FreeformUtils {
    private FreeformUtils() {
    }

    /** Package names in launcher order, each once; null when the package manager fails. */
    public static List<String> getFreeformApps(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // Flags 0 applies no extra filtering; the query covers this context's user only.
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
            List<String> packages = new ArrayList<>();
            for (ResolveInfo info : infos) {
                String pkg = info.activityInfo.packageName;
                // An app with several launcher entries is kept once, and this app's own package is
                // left out.
                if (!packages.contains(pkg) && !pkg.equals(context.getPackageName())) {
                    packages.add(pkg);
                }
            }
            return packages;
        } catch (RuntimeException e) {
            Log.e("FreeformUtils", "getFreeformApps", e);
            return null;
        }
    }
}
