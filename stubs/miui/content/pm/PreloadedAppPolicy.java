// Stand-in for the maker's miui.content.pm.PreloadedAppPolicy, written from its callers in this tree (reached by reflection).
package miui.content.pm;

import android.content.Context;
import android.content.pm.IPackageInstallObserver2;

/** Reinstalls a preloaded app from the maker's data partition; this device has none, so nothing is installed. */
public class PreloadedAppPolicy {
    public static boolean installPreloadedDataApp(Context context, String pkg, IPackageInstallObserver2 observer, int flags) {
        return false;
    }
}
