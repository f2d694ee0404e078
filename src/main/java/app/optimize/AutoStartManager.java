/*
 * Static helpers around PermissionUtils for the autostart permission. Two methods grant or deny it
 * for a list of package names, and two return the package names whose autostart action value is 3.
 * The second query reads only installed apps and skips one fixed package.
 */
package app.optimize;

import android.content.Context;

import com.miui.permcenter.AppPermissionInfo;
import com.miui.permcenter.PermissionUtils;
import com.miui.permission.PermissionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AutoStartManager {
    public static void setAutoStartAllowed(Context context, List list) {
        // The list must hold only Strings, or toArray throws ArrayStoreException.
        String[] packageNames = (String[]) list.toArray(new String[list.size()]);
        PermissionUtils.allowPermission(context, PermissionManager.PERM_ID_AUTOSTART, packageNames);
    }

    public static List getRestrictedPackages(Context context) {
        // The cast requires PermissionUtils to return an ArrayList.
        ArrayList infos = (ArrayList) PermissionUtils.getAppPermissions(context, PermissionManager.PERM_ID_AUTOSTART);
        ArrayList arrayList = new ArrayList();
        Iterator it = infos.iterator();
        while (it.hasNext()) {
            AppPermissionInfo appPermissionInfo = (AppPermissionInfo) it.next();
            // The map lookup is unboxed, so every entry must map the autostart id; a missing key
            // throws NullPointerException.
            if (((Integer) appPermissionInfo.getPermissionToAction().get(Long.valueOf(PermissionManager.PERM_ID_AUTOSTART))).intValue() == 3) {
                arrayList.add(appPermissionInfo.getPackageName());
            }
        }
        return arrayList;
    }

    public static List getRestrictedPackagesExceptHealth(Context context) {
        ArrayList infos = (ArrayList) PermissionUtils.getInstalledAppPermissions(context, PermissionManager.PERM_ID_AUTOSTART);
        ArrayList arrayList = new ArrayList();
        Iterator it = infos.iterator();
        while (it.hasNext()) {
            AppPermissionInfo appPermissionInfo = (AppPermissionInfo) it.next();
            String packageName = appPermissionInfo.getPackageName();
            // The package check runs first, so the excluded package is dropped without its map
            // being read. Calling equals on the literal also keeps a null package name from
            // throwing.
            if (!"com.mi.health".equals(packageName) && ((Integer) appPermissionInfo.getPermissionToAction().get(Long.valueOf(PermissionManager.PERM_ID_AUTOSTART))).intValue() == 3) {
                arrayList.add(packageName);
            }
        }
        return arrayList;
    }

    public static void setAutoStartDenied(Context context, List list) {
        String[] packageNames = (String[]) list.toArray(new String[list.size()]);
        PermissionUtils.denyPermission(context, PermissionManager.PERM_ID_AUTOSTART, packageNames);
    }
}
