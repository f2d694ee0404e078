// Stand-in for the cast SDK's ApiUtils, written from its callers in this tree.
package com.drariro.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApiUtils {
    /** The installed version code of a package, or -1 when it is not installed. */
    public static long getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
