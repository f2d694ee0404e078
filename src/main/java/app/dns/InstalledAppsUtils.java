/*
 * Lists the installed packages whose lowest applicationInfo flag bit is clear. Each one becomes a
 * LocalAppInfoBean holding its label, package name, uid, version code and an icon reference built
 * from the package name.
 */
package app.dns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.miui.permcenter.model.LocalAppInfoBean;

import java.util.ArrayList;
import java.util.List;

public abstract class InstalledAppsUtils {
    /**
     * Returns a new list on every call. The list is empty when every installed package has bit 0
     * of its flags set.
     */
    public static List getUserApps(Context context) {
        ArrayList<LocalAppInfoBean> list = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : installedPackages) {
            // Only packages with bit 0 of applicationInfo.flags clear pass; all others are
            // skipped.
            if ((packageInfo.applicationInfo.flags & 1) == 0) {
                LocalAppInfoBean localAppInfoBean = new LocalAppInfoBean();
                localAppInfoBean.name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                localAppInfoBean.packageName = packageInfo.packageName;
                localAppInfoBean.uid = packageInfo.applicationInfo.uid;
                // From Android P the long version code comes through PackageVersionUtils; older
                // releases read the int versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    localAppInfoBean.versionCode = PackageVersionUtils.getVersionCode(packageInfo);
                } else {
                    localAppInfoBean.versionCode = packageInfo.versionCode;
                }
                localAppInfoBean.iconUrl = "pkg_icon://".concat(packageInfo.packageName);
                list.add(localAppInfoBean);
            }
        }
        return list;
    }
}
