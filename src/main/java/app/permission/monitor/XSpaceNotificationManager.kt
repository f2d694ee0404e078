/*
 * Keeps the notification setting of each app under an XSpace uid equal to the setting of the same
 * app under its main-space uid, and turns several app-op changes into PermissionManager updates.
 * startWatching is the entry point: when isNotificationSyncEnabled allows it, it queues a sync and
 * then registers the op watchers. syncAllXSpaceApps and onPackageChanged both end in
 * syncXSpaceState, which copies the main-space value across. The nested listeners and
 * applySystemAlertPermission re-read the package, check one op for its uid and, on mode 0
 * (AppOpsManager.MODE_ALLOWED), set the matching permission to 3.
 */
package app.permission.monitor

import android.app.AppOpsManager
import android.app.AppOpsManager.OnOpChangedListener
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.util.Log
import app.dns.SecurityThread
import app.pkgmanager.reflect.PackageManagerReflectUtils
import app.power.BackgroundExecutor
import com.miui.appmanager.AppManageUtils
import com.miui.common.utils.UserUtils
import com.miui.permission.PermissionManager
import com.miui.permission.support.util.ReflectUtil
import com.miui.securitycenter.Application
import FeatureFlags.DeviceTierUtils

object XSpaceNotificationManager {
    
    /**
     * The reason passed on is the fixed text "post_notification changed", whatever triggered the
     * call.
     */
    @JvmStatic
    fun onPackageChanged(packageInfo: PackageInfo) {
        syncPackageState(packageInfo)
    }
    
    @JvmStatic
    fun syncAllXSpaceApps(reason: String) {
        syncAllPackages(reason)
    }
    
    /**
     * Registered by startWatchingOps for op 10021. The op argument of the callback is not read;
     * the mode is looked up again for the package.
     */
    class BackgroundStartListener internal constructor(
        private val mAppOpsManager: AppOpsManager,
        private val mContext: Context
    ) : OnOpChangedListener {
        override fun onOpChanged(op: String, packageName: String) {
            // Packages that getPackageInfo(packageName, 0, 0) cannot resolve are skipped without a
            // log.
            val packageInfo = PackageManagerReflectUtils.getPackageInfo(packageName, 0, 0) ?: return
            // The mode is read for the package's own uid instead of being taken from the callback,
            // so any mode other than 0 leaves the permission untouched.
            if (AppOpsManagerCompat.checkOpNoThrow(
                    mAppOpsManager, 10021, packageInfo.applicationInfo.uid, packageInfo.packageName
                ) == 0) {
                PermissionManager.getInstance(mContext)
                    .setApplicationPermission(PermissionManager.PERM_ID_BACKGROUND_START_ACTIVITY, 3, arrayOf(packageName))
            }
        }
    }
    
    /**
     * Same flow as BackgroundStartListener, but for op 10045 and PERM_ID_LIVE_WALL_PAPER.
     */
    class LiveWallpaperListener internal constructor(
        private val mAppOpsManager: AppOpsManager,
        private val mContext: Context
    ) : OnOpChangedListener {
        override fun onOpChanged(op: String, packageName: String) {
            val packageInfo = PackageManagerReflectUtils.getPackageInfo(packageName, 0, 0) ?: return
            if (AppOpsManagerCompat.checkOpNoThrow(
                    mAppOpsManager, 10045, packageInfo.applicationInfo.uid, packageInfo.packageName
                ) == 0) {
                PermissionManager.getInstance(mContext)
                    .setApplicationPermission(PermissionManager.PERM_ID_LIVE_WALL_PAPER, 3, arrayOf(packageName))
            }
        }
    }
    
    private fun syncXSpaceState(reason: String, appInfo: ApplicationInfo?) {
        // A null ApplicationInfo, which syncAllPackages can pass for a package entry, ends the
        // call with no change.
        val info = appInfo ?: return
        val packageName = info.packageName
        val uid = info.uid
        val mainSpaceUid = UserUtils.toMainSpaceUid(uid)
        val mainState = AppManageUtils.isNotificationEnabled(packageName, mainSpaceUid)
        val xspaceState = AppManageUtils.isNotificationEnabled(packageName, uid)
        
        // Equal states need no write. For example, main true and XSpace true only logs and
        // returns.
        if (xspaceState == mainState) {
            Log.d("XSpaceAppNotificationManager", "return for already ok $packageName$mainState")
            return
        }
        
        // Only an enable is gated. When the main space has notifications on, an app that
        // JalsaRoManager reports as a privacy app for this XSpace user id keeps them off. A
        // main-space disable is copied without this check.
        if (mainState) {
            val instance = JalsaRoManager.instance
            val xSpaceUserId = UserUtils.getUserId(uid)
            if (instance.isPrivacyApp(packageName, xSpaceUserId)) {
                Log.w("XSpaceAppNotificationManager", "return for $packageName is hide app")
                return
            }
        }
        
        Log.w("XSpaceAppNotificationManager", "on $reason, sync xspace state with main for $packageName , state $mainState")
        // For example, main false and XSpace true skips the privacy check and sets the XSpace uid
        // to false.
        AppManageUtils.setNotificationEnabled(packageName, uid, mainState)
    }
    
    /**
     * True only when XSpace is enabled and DeviceTierUtils reports tier 2 or 3. Any other tier
     * turns off both requestSync and startWatching.
     */
    private fun isNotificationSyncEnabled(): Boolean {
        if (UserUtils.isXSpaceEnabled()) {
            val tier = DeviceTierUtils.getDeviceTier()
            if (tier == 2 || tier == 3) {
                return true
            }
        }
        return false
    }
    
    @JvmStatic
    fun requestSync(reason: String) {
        if (!isNotificationSyncEnabled()) {
            return
        }
        // The work is handed to BackgroundExecutor, so requestSync returns before any package is
        // read.
        BackgroundExecutor.run(FileInfoParser(reason))
    }
    
    private fun syncAllPackages(reason: String) {
        val app = Application.getInstance() as Context
        val packageManager = app.packageManager
        // Packages are listed with the arguments 0 and 999. A null list ends the pass with no
        // change.
        val packages = AppManageUtils.getInstalledPackages(packageManager, 0, 999)
        if (packages != null) {
            for (i in 0 until packages.size) {
                syncXSpaceState(reason, packages[i].applicationInfo)
            }
        }
    }
    
    @JvmStatic
    fun startWatching() {
        if (!isNotificationSyncEnabled()) {
            return
        }
        val app = Application.getInstance()
        val context = app as Context
        val appOpsManager = context.getSystemService("appops") as AppOpsManager
        // The first sync is queued in the background before the watchers are registered, so it can
        // still be running when the first callbacks arrive.
        requestSync("application create")
        appOpsManager.startWatchingMode(
            "android:post_notification", null,
            DeleteClickListener(app)
        )
        startWatchingOps(appOpsManager, context)
    }
    
    /**
     * Any op other than android:post_notification is ignored. The notification permission is set
     * to 3 when notifications are enabled for the package's uid, and PreferenceUtils is then
     * scheduled.
     */
    internal fun handleOpChanged(application: Application, op: String, packageName: String) {
        if (op == "android:post_notification") {
            // An exception in the permission step is only logged and does not stop the delayed
            // step below.
            try {
                val pkgInfo = PackageManagerReflectUtils.getPackageInfo(packageName, 0, 0)
                if (pkgInfo != null) {
                    val uid = pkgInfo.applicationInfo.uid
                    if (AppManageUtils.isNotificationEnabled(packageName, uid)) {
                        PermissionManager.getInstance(application)
                            .setApplicationPermission(PermissionManager.PERM_ID_NOTIFICATION, 3, arrayOf(packageName))
                    }
                }
            } catch (e: Exception) {
                Log.e("XSpaceAppNotificationManager", "refreshAllXSpaceApps", e)
            }
            // This second lookup passes 999 as its last argument instead of 0. If it finds
            // nothing, nothing is posted.
            val pkgInfo = PackageManagerReflectUtils.getPackageInfo(packageName, 0, 999) ?: return
            // PreferenceUtils runs on SecurityThread's handler one second later, not inline.
            SecurityThread.getHandler().postDelayed(PreferenceUtils(pkgInfo), 1000L)
        }
    }
    
    private fun syncPackageState(packageInfo: PackageInfo) {
        syncXSpaceState("post_notification changed", packageInfo.applicationInfo)
    }
    
    private fun startWatchingOps(appOpsManager: AppOpsManager, context: Context) {
        // One try covers three registrations. If the system_alert_window call throws, both
        // reflective calls are skipped. startWatchingModeCompat catches its own errors, so a
        // failure for 10021 does not stop 10045.
        try {
            appOpsManager.startWatchingMode(
                "android:system_alert_window", null,
                ReenableBackRunnable(appOpsManager, context)
            )
            startWatchingModeCompat(appOpsManager, 10021, null,
                BackgroundStartListener(appOpsManager, context))
            startWatchingModeCompat(appOpsManager, 10045, null,
                LiveWallpaperListener(appOpsManager, context))
        } catch (e: Exception) {
            Log.e("XSpaceAppNotificationManager", "startWatchingOps: ", e)
        }
    }
    
    /**
     * Returns at once for any op but android:system_alert_window. Otherwise op 24 must read 0 for
     * the package's uid before PERM_ID_SYSTEMALERT is set to 3.
     */
    internal fun applySystemAlertPermission(appOpsManager: AppOpsManager, context: Context, op: String, packageName: String) {
        if (op != "android:system_alert_window") {
            return
        }
        val pkgInfo = PackageManagerReflectUtils.getPackageInfo(packageName, 0, 0) ?: return
        val uid = pkgInfo.applicationInfo.uid
        if (AppOpsManagerCompat.checkOpNoThrow(appOpsManager, 24, uid, pkgInfo.packageName) == 0) {
            PermissionManager.getInstance(context)
                .setApplicationPermission(PermissionManager.PERM_ID_SYSTEMALERT, 3, arrayOf(packageName))
        }
    }
    
    // Calls the int-op overload of startWatchingMode through reflection.
    fun startWatchingModeCompat(
        appOpsManager: AppOpsManager,
        op: Int,
        packageName: String?,
        listener: OnOpChangedListener
    ) {
        try {
            // The lookup needs these exact types. Integer.TYPE selects the primitive int
            // parameter, not Integer.
            val paramTypes = arrayOf<Class<*>>(
                Integer.TYPE,
                String::class.java,
                OnOpChangedListener::class.java
            )
            ReflectUtil.callObjectMethod<Any?>(
                appOpsManager,
                "startWatchingMode",
                paramTypes,
                op,
                packageName,
                listener
            )
        } catch (e: Exception) {
            // Failures are only logged, so the caller cannot tell whether the watcher was
            // registered.
            Log.e("XSpaceAppNotificationManager", "startWatchingMode: ", e)
        }
    }
}
