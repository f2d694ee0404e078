/*
 * Two static hooks that take an op-active listener and an op's code, uid, package and mode or
 * active flag; both bodies are empty, so calls do nothing.
 */
package app.ops.proxy;

import com.miui.permcenter.compact.AppOpsUtilsCompat;

public abstract class OpActiveCallbacks {

    public static void notifyOpChanged(AppOpsUtilsCompat.MiuiOnOpActiveChangedListener listener, int code, int uid, String packageName, int mode) {
    }

    public static void notifyOpActive(AppOpsUtilsCompat.MiuiOnOpActiveChangedListener listener, int code, int uid, String packageName, boolean active) {
    }
}
