/*
 * Filters a list of package names, in place, down to those that PackageManager reports as
 * installed.
 */
package app.fbo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FboPackageUtils {
    /**
     * 去掉未安装的app
     */
    public static void removeUninstalledPackages(List<String> packages) {

        // Null or empty input returns at once, and a null PackageManager leaves the list
        // untouched.
        if (packages == null || packages.isEmpty()) {
            return;
        }

        PackageManager pm =  Application.getInstance().getPackageManager();
        if (pm == null) {
            return;
        }

        List<String> installedPackages = new ArrayList<String>();

        try {
            // The result follows the order of getInstalledPackages rather than the input order,
            // and an input duplicate appears once.
            Set packagesSet = new HashSet(packages);

            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                if (packagesSet.contains(packageInfo.packageName)) {
                    installedPackages.add(packageInfo.packageName);
                }
            }

            // The list is cleared only after the query succeeds, so an exception leaves it
            // unchanged.
            packages.clear();
            packages.addAll(installedPackages);
        } catch (Exception e) {
            Log.e("FboPackageUtils", "removeUninstalled: ", e);
        }
    }
}
