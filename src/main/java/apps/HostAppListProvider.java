/*
 * Lists the packages whose activities answer the home intent, each once, in the order the package
 * manager returns them.
 */
package apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** The home (launcher) apps of the device, which a memory clean leaves running. */
public class HostAppListProvider {
    public static List<String> getHostPackages(Context context) {
        List<String> packages = new ArrayList<>();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            // A package with several home activities is listed once thanks to the contains test,
            // and entries without activityInfo are skipped.
            if (info.activityInfo != null && !packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }
}
