/*
 * Passes the given flags straight to PackageManager.getInstalledPackages and returns its list of
 * installed packages.
 */
package app.predownload;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

 public abstract class PackageUtils {

     public static List<PackageInfo> getInstalledPackages(PackageManager pm, PackageManager.PackageInfoFlags flags) {
         return pm.getInstalledPackages(flags);
     }
}
