// Stand-in for the maker's android.app.AppOpsManagerCompat, written from its callers in this tree.
package android.app;

import android.os.SystemProperties;
import java.util.Arrays;

/** Static forwards to AppOpsManager's own (hidden) op-code calls. */
public class AppOpsManagerCompat {
    public static int checkOp(AppOpsManager appOps, int op, int uid, String pkg) {
        return appOps.checkOp(op, uid, pkg);
    }

    public static int checkOpNoThrow(AppOpsManager appOps, int op, int uid, String pkg) {
        return appOps.checkOpNoThrow(op, uid, pkg);
    }

    public static void setMode(AppOpsManager appOps, int op, int uid, String pkg, int mode) {
        appOps.setMode(op, uid, pkg, mode);
    }

    public static void setUidMode(AppOpsManager appOps, int op, int uid, int mode) {
        appOps.setUidMode(op, uid, mode);
    }

    public static int permissionToOpCode(String permission) {
        return AppOpsManager.permissionToOpCode(permission);
    }

    public static int strOpToOp(String op) {
        return AppOpsManager.strOpToOp(op);
    }

    /** Auto-start is restricted for every package not named in the "persist.sys.autostart_exempt" list. */
    public static boolean isAutoStartRestriction(String pkg) {
        return !Arrays.asList(SystemProperties.get("persist.sys.autostart_exempt", "").split(",")).contains(pkg);
    }
}
