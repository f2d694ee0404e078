/*
 * For each permission name in the map, looks up the app op behind it and sets that op's mode for
 * the package's uid through AppOpsManager. MODE_ALLOWED and MODE_DEFAULT are the only modes it
 * ever writes.
 */
package permissions;

import android.app.AppOpsManager;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.util.Map;

/**
 * Sets runtime-permission modes of another package through their app ops. A mode of 3 grants the
 * permission; any other mode hands it back to the default policy.
 */
public class AppPermissionManager {
    public static final AppPermissionManager store = new AppPermissionManager();

    public void setPermissionModes(String packageName, Map<String, Integer> modes) {
        AppOpsManager appOps = Application.getInstance().getSystemService(AppOpsManager.class);
        try {
            // Flags 0. A package that isn't installed throws NameNotFoundException here, so no
            // mode is changed.
            int uid = Application.getInstance().getPackageManager().getPackageUid(packageName, 0);
            for (Map.Entry<String, Integer> entry : modes.entrySet()) {
                int op = AppOpsManager.permissionToOpCode(entry.getKey());
                appOps.setMode(op, uid, packageName, entry.getValue() == 3 ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Any failure ends the loop, including a null mode value that fails to unbox, so the
            // entries after it keep their old mode.
            Log.w("AppPermissionManager", "setPermissionModes " + packageName + ": " + e);
        }
    }
}
