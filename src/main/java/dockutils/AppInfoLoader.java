/*
 * Looks up the given package names in each profile other than the current user and returns what it
 * finds; findInfo then picks one package out of that result.
 */
package dockutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.miui.common.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the copies of apps that are installed in the user's other profiles (a work profile), so
 * that the dock edit page can list them next to the owner's apps.
 */
public final class AppInfoLoader {
    private AppInfoLoader() {
    }

    /** The packages of the list that are installed in a profile other than the current user. */
    public static List<PackageInfo> getInstalledInfos(Context context, List<String> packages) {
        List<PackageInfo> infos = new ArrayList<>();
        UserManager userManager = context.getSystemService(UserManager.class);
        // A missing UserManager or a null list gives an empty list, never null.
        if (userManager == null || packages == null) {
            return infos;
        }
        int myUserId = UserHandle.myUserId();
        for (UserHandle profile : userManager.getUserProfiles()) {
            int userId = profile.getIdentifier();
            // The current user's own copies are left out.
            if (userId == myUserId) {
                continue;
            }
            // Results run profile by profile in getUserProfiles order, then in list order; the
            // same package in two profiles appears twice.
            for (String pkg : packages) {
                PackageInfo info = ActivityLauncher.getPackageInfoForUser(context, pkg, context.getPackageManager(), userId);
                // Packages that getPackageInfoForUser can't find for that user are skipped.
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /** The first info of the package, or null. */
    public static PackageInfo findInfo(String packageName, List<PackageInfo> infos) {
        for (PackageInfo info : infos) {
            // With the package in two profiles, the earlier one in the list wins; packageName must
            // not be null, since equals is called on it.
            if (info != null && packageName.equals(info.packageName)) {
                return info;
            }
        }
        return null;
    }
}
