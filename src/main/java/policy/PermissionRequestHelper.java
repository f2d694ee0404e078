/*
 * Only logs the requesting package and the permission names; the activity and the descriptions
 * aren't used.
 */
package policy;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

/** Notes a combined permission request before its sheet is shown. */
public final class PermissionRequestHelper {
    private static final String TAG = "PermissionRequestHelper";

    private PermissionRequestHelper() {
    }

    public static void onRequestPermissions(Activity activity, String packageName, String[] names, String[] descs) {
        // Arrays.toString prints "null" for a null array instead of throwing.
        Log.i(TAG, packageName + " requests " + Arrays.toString(names));
    }
}
