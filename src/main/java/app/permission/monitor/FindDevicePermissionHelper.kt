/*
 * Keeps the find-device app holding its runtime permissions on eligible devices.
 * startWatchingLocationOp checks eligibility, runs one repair pass at once, then registers an
 * AppOps listener that repeats the pass whenever that package's fine-location op changes. Each
 * pass checks ACCESS_FINE_LOCATION and, only when it is not granted, grants every runtime
 * permission the package lists as required, for user 0. Errors in a pass are logged and swallowed,
 * so they do not reach the AppOps callback.
 */
package app.permission.monitor

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import FeatureFlags.DeviceTierUtils
import app.onetrack.helper.CacheCleaner
import app.pkgmanager.reflect.PackageManagerReflectUtils
import com.miui.common.utils.UserUtils
import com.miui.permission.RequiredPermissionsUtil
import com.miui.securitycenter.Application
import miui.os.Build

object FindDevicePermissionHelper {

    private const val TAG = "FindDevicePermissionManager"

    private const val FIND_DEVICE_PACKAGE = "com.xiaomi.finddevice"

    private fun fixFindDevicePermission(application: Application) {
        try {

            // Fine location is the only permission checked. If it is granted, nothing else is
            // checked or granted.
            if (application.packageManager.checkPermission(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    FIND_DEVICE_PACKAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Records the current incremental build string before the grants run.
                CacheCleaner.recordVersion(android.os.Build.VERSION.INCREMENTAL)

                // Grants target user 0 only, whatever user the process runs as.
                val userHandle = UserUtils.getUserHandle(0)

                // If the package is not installed this throws NameNotFoundException, which the
                // catch below logs.
                val findDeviceInfo = application.packageManager.getApplicationInfo(
                    FIND_DEVICE_PACKAGE, PackageManager.GET_PERMISSIONS or PackageManager.GET_META_DATA
                )

                val requiredPermissions =
                    RequiredPermissionsUtil.retrieveRequiredPermissions(findDeviceInfo)

                // A null or empty list means nothing is granted in this pass.
                if (requiredPermissions != null && requiredPermissions.size > 0) {

                    // 授予查找设备所需的全部运行时权限
                    for (permission in requiredPermissions) {
                        PackageManagerReflectUtils.grantRuntimePermission(
                            application.packageManager,
                            FIND_DEVICE_PACKAGE,
                            permission,
                            userHandle
                        )
                    }
                }
            }

        } catch (e: Exception) {
            // Any exception, including one from a single grant, ends the pass; permissions later
            // in the list are not attempted until the next pass.
            Log.e(TAG, "fixFindDevicePermission: ", e)
        }

    }

    private fun shouldFixPermission(): Boolean {

        // Only non-international builds on supported devices with a device tier of 3 or higher
        // qualify; otherwise startWatchingLocationOp returns before registering anything.
        return (!Build.IS_INTERNATIONAL_BUILD
            && UserUtils.isSupportedDevice()
            && DeviceTierUtils.getTier() >= 3)
    }

    @JvmStatic
    fun startWatchingLocationOp() {
        if (!shouldFixPermission()) {
            return
        }
        val context = Application.getInstance()
        val appOpsManager =
            context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        // 先修复一次，再监听定位权限变化
        fixFindDevicePermission(context)

        appOpsManager.startWatchingMode(
            AppOpsManager.OPSTR_FINE_LOCATION,
            FIND_DEVICE_PACKAGE,
            AppOpsManager.OnOpChangedListener { op, _ ->
                if (AppOpsManager.OPSTR_FINE_LOCATION == op) {
                    // The callback runs the repair only for the fine-location op name; any other
                    // op it receives is ignored.
                    Log.d(TAG, "startWatchingLocationOp: 111")
                    fixFindDevicePermission(context)
                }
            }
        )
    }

}
