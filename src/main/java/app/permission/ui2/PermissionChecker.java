/*
 * Static companion offering two permission checks. isFeatureAllowed requires both a privacy input
 * package and a privacy permission id. checkRequiredPermissions walks an app's required
 * permissions and decides, from a mode value and helper lookups, whether those belonging to one
 * permission group still count as allowed.
 */
package app.permission.ui2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.miui.common.utils.PrivacyInputUtils;
import com.miui.permission.PermissionManager;
import com.miui.permission.RequiredPermissionsUtil;
import com.miui.permcenter.PermissionActionHelper;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.dns.PermissionGroupHelper;

public abstract class PermissionChecker {

    /**
     * Single shared instance through which callers reach both checks.
     */
    public static final Companion checker = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final boolean isFeatureAllowed(Context context, long permId, String mPkgName) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(mPkgName, "mPkgName");
            // Both helpers receive the application context rather than the passed context.
            Context appContext = context.getApplicationContext();
            return PrivacyInputUtils.isPrivacyInputPkg(appContext, mPkgName) && PrivacyInputUtils.isPrivacyPerm(permId);
        }

        public final boolean checkRequiredPermissions(Context context, boolean allowAll, List<String> requiredPermission, PackageInfo packageInfo, long permId, int mode, int uid, String mPkgName) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(requiredPermission, "requiredPermission");
            Intrinsics.checkNotNullParameter(packageInfo, "packageInfo");
            Intrinsics.checkNotNullParameter(mPkgName, "mPkgName");
            // allowAll or an empty list returns true at once, without consulting any helper.
            if (allowAll || requiredPermission.isEmpty()) {
                return true;
            }
            boolean isAllow = true;
            // isAllow is overwritten by every permission that passes the filters, so the last
            // matching permission in list order decides; when none match, the result stays true.
            for (String permission : requiredPermission) {
                if (RequiredPermissionsUtil.RUNTIME_PERMISSIONS.containsKey(permission)) {
                    Long id = (Long) RequiredPermissionsUtil.RUNTIME_PERMISSIONS.get(permission);
                    // Only permissions of this group, or legacy storage permissions of a supported group, count
                    if ((id == null || id.longValue() != permId) && (!PermissionGroupHelper.isGroupSupported(permId) || packageInfo.applicationInfo.targetSdkVersion >= 33 || (!Intrinsics.areEqual("android.permission.READ_EXTERNAL_STORAGE", permission) && !Intrinsics.areEqual("android.permission.WRITE_EXTERNAL_STORAGE", permission)))) {
                        // Example: for a supported group and an app targeting SDK 30,
                        // READ_EXTERNAL_STORAGE is checked even when its mapped id differs, but at
                        // target SDK 33 it is skipped.
                        continue;
                    }
                    // denied holds for mode 3 outright, and for mode 6 only when
                    // PermissionActionHelper reports the permission as not allowed for this
                    // package.
                    boolean denied = mode == 3 || (mode == 6 && !PermissionActionHelper.isPermissionAllowed(permId, context, mPkgName));
                    // On Q and later the location group ignores denied. When the whole list
                    // contains ACCESS_BACKGROUND_LOCATION, that permission's current state decides
                    // and any nonzero state counts as allowed; otherwise modes 3 and 6 both
                    // disallow without the helper check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && permId == PermissionManager.PERM_ID_LOCATION) {
                        if (requiredPermission.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                            isAllow = PermissionActionHelper.getPermissionState(context, "android.permission.ACCESS_BACKGROUND_LOCATION", mPkgName, uid) != 0;
                        } else {
                            isAllow = mode != 3 && mode != 6;
                        }
                    } else {
                        isAllow = !denied;
                    }
                } else {
                    // A permission missing from the runtime table counts only when the group is
                    // supported and lists it, and then modes 3 and 6 disallow.
                    if (PermissionGroupHelper.isGroupSupported(permId) && PermissionGroupHelper.getPermissionsInGroup(permId).contains(permission)) {
                        isAllow = !(mode == 3 || mode == 6);
                    }
                }
            }
            return isAllow;
        }
    }
}
