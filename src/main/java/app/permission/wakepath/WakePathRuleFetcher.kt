/*
 * Builds the list of wake-path rule entries for installed non-system apps, and along the way
 * rewrites op 10049 through AppOpsManagerCompat. Packages with an app id below 10000 are never
 * listed; while a stored flag is unset, applyAppOpsMode switches their ignored op back to allowed.
 * For the other apps, when chain management is supported, each app's op is merged with its XSpace
 * copy's op and then read into its entry. Two SharedPreferences flags record that this one-time
 * work has run.
 */
package app.permission.wakepath

import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.util.Log
import app.compat.hidden.HiddenApiCompat
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.UserUtils
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permcenter.PermissionUtils

object WakePathRuleFetcher {

    /**
     * A package in this list has an ignored op switched back to allowed and is then listed with
     * MODE_DEFAULT.
     */
    private val forbiddenPackages = arrayListOf("com.example.testandroid.t")

    /**
     * xSpaceApps is filled in place only when it is empty, so a caller passing the same map again
     * skips the second package query; each app's XSpace copy is looked up in it.
     */
    fun getWakePathRuleInfoList(context: Context, xSpaceApps: HashMap<String, PackageInfo>): ArrayList<WakePathRuleInfo> {
        val infoList = arrayListOf<WakePathRuleInfo>()

        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Both one-time flags live in this file. isForbiddenChainMerge is read once here, so a
        // flag written later in this call does not change this pass.
        val sp = context.getSharedPreferences("forbidden_chain_merge_status", Context.MODE_PRIVATE)
        val isForbiddenChainMerge = sp.getBoolean(
            "forbidden_chain_merge_status",
            false
        )
        Log.d("TAG", "isForbiddenChainMerge:$isForbiddenChainMerge")
        // Copied into a fixed list, so index and size in the loop refer to the same snapshot,
        // system packages included.
        val pkgInfoList = ArrayList(app.cache2.AppInfoHelper.getInstance(context).installedPackages as List<PackageInfo>)
        if (UserUtils.isXSpaceEnabled()) {
            // Only non-system packages from this query are kept, keyed by package name.
            if (xSpaceApps.isEmpty()) {
                val xSpacePackages = HiddenApiCompat.PackageCompat.getInstalledPackagesAsUser(
                    context.packageManager,
                    0, 999
                ) as List<PackageInfo>
                for (packageInfo in xSpacePackages) {
                    if ((packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                        xSpaceApps[packageInfo.packageName] = packageInfo
                    }
                }
            }
        }
        pkgInfoList.forEachIndexed { index, packageInfo ->
            if ((packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {

                // An app id under 10000 is handled here and never added to the result; while the
                // per-uid flag is unset, an ignored op is reset to allowed.
                if (UserUtils.getAppId(packageInfo.applicationInfo!!.uid) < 10000) {
                    val isForbiddenChainMergeForUid = sp.getBoolean(
                        "forbidden_chain_merge_status_for_uid",
                        false
                    )
                    Log.d("WakeWakePathUtils", "getWakePathRuleInfoList: ${packageInfo.packageName} $isForbiddenChainMergeForUid")
                    if (!isForbiddenChainMergeForUid) {
                        // Above UPSIDE_DOWN_CAKE the op is not read and the mode is taken as
                        // ignored, so applyAppOpsMode always sets it to allowed.
                        val mode = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            AppOpsManagerCompat.checkOpNoThrow(
                                appOpsManager,
                                10049,
                                packageInfo.applicationInfo!!.uid,
                                packageInfo.packageName
                            )
                        } else {
                            AppOpsManager.MODE_IGNORED
                        }
                        applyAppOpsMode(appOpsManager, mode, packageInfo, xSpaceApps)
                    }
                    return@forEachIndexed
                }
                // If the feature is unsupported, the entry carries MODE_DEFAULT and isException
                // stays false.
                var op = AppOpsManager.MODE_DEFAULT

                var isException = false
                if (PermissionFeatureFlags.appChainManagementSupported) {
                    op = AppOpsManagerCompat.checkOpNoThrow(
                        appOpsManager,
                        10049,
                        packageInfo.applicationInfo!!.uid,
                        packageInfo.packageName
                    )
                    isException = PermissionUtils.isPermissionGranted(
                        context,
                        packageInfo.packageName,
                        UserUtils.getUserId(packageInfo.applicationInfo!!.uid),
                        listOf(77L)
                    )

                    // Bring the op of the app and its XSpace copy in line, ignored wins
                    if (!isForbiddenChainMerge && xSpaceApps.contains(packageInfo.packageName)) {
                        val xinfo = xSpaceApps[packageInfo.packageName]
                        xinfo?.let {
                            val xmode = AppOpsManagerCompat.checkOpNoThrow(
                                appOpsManager,
                                10049,
                                xinfo.applicationInfo!!.uid,
                                xinfo.packageName
                            )
                            // Example: main ignored and copy allowed sets the copy to ignored.
                            // Main allowed and copy ignored sets main to ignored, and op follows,
                            // so the entry shows ignored. Any other pair, including equal modes,
                            // is left as it is.
                            if (op == AppOpsManager.MODE_IGNORED && xmode == AppOpsManager.MODE_ALLOWED) {
                                AppOpsManagerCompat.setMode(
                                    appOpsManager,
                                    10049,
                                    xinfo.applicationInfo!!.uid,
                                    xinfo.packageName,
                                    AppOpsManager.MODE_IGNORED
                                )
                            } else if (op == AppOpsManager.MODE_ALLOWED && xmode == AppOpsManager.MODE_IGNORED) {
                                AppOpsManagerCompat.setMode(
                                    appOpsManager,
                                    10049,
                                    packageInfo.applicationInfo!!.uid,
                                    packageInfo.packageName,
                                    AppOpsManager.MODE_IGNORED
                                )
                                op = AppOpsManager.MODE_IGNORED
                            }
                        }
                    }
                    // This runs after the merge, so a merged ignored op is also reset to allowed;
                    // the entry then shows MODE_DEFAULT whatever the op was.
                    if (forbiddenPackages.contains(packageInfo.packageName)) {
                        applyAppOpsMode(appOpsManager, op, packageInfo, xSpaceApps)
                        op = AppOpsManager.MODE_DEFAULT
                    }
                }
                infoList.add(
                    // The caller-only constructor: callee and calleeLabel are its fixed literals.
                    WakePathRuleInfo(packageInfo.packageName, ActivityLauncher.loadAppLabel(context, packageInfo.applicationInfo),
                        isException, "", false, false, false, op, false)
                )
                // index also counts system packages, so the flags are written only when the last
                // snapshot entry is a non-system app with an app id of at least 10000; both flags
                // are then set together.
                if (index == pkgInfoList.size - 1 && !isForbiddenChainMerge) {
                    sp.edit()
                        .putBoolean("forbidden_chain_merge_status", true)
                        .apply()
                    sp.edit()
                        .putBoolean("forbidden_chain_merge_status_for_uid", true)
                        .apply()
                }
            }
        }
        // Entries keep the order of the installed-package snapshot.
        return infoList
    }

    // Switches an ignored op back to allowed for the package and its XSpace copy
    private fun applyAppOpsMode(
        appOpsManager: AppOpsManager,
        op: Int,
        packageInfo: PackageInfo,
        xSpaceApps: HashMap<String, PackageInfo>
    ) {
        // Any mode other than ignored leaves both the package and its copy untouched.
        if (op == AppOpsManager.MODE_IGNORED) {
            AppOpsManagerCompat.setMode(
                appOpsManager,
                10049,
                packageInfo.applicationInfo!!.uid,
                packageInfo.packageName,
                AppOpsManager.MODE_ALLOWED
            )

            // The copy's own mode is not checked; if a copy exists, it is set to allowed as well.
            val xinfo = xSpaceApps[packageInfo.packageName]
            xinfo?.let {
                AppOpsManagerCompat.setMode(
                    appOpsManager,
                    10049,
                    xinfo.applicationInfo!!.uid,
                    xinfo.packageName,
                    AppOpsManager.MODE_ALLOWED
                )
            }
        }
    }
}
