// Stand-in for the analytics SDK's ContextUtils, written from its callers in this tree.
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.UserManager;

public class ContextUtils {
    /** True while the user's storage is still locked, when only device-protected storage opens. */
    public static boolean needsWrappedContext(Context context) {
        if (context == null || context.isDeviceProtectedStorage()) {
            return false;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && !userManager.isUserUnlocked();
    }

    public static Context createWrappedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }
}
