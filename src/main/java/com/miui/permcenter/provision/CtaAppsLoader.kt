/*
 * Builds the list of apps whose manifest metadata asks for a provisioning consent entry, and
 * publishes it through ProvisionManager. The load extension reads installed packages, narrows them
 * with successive filters, then turns each remaining package's metadata into a CtaPackageInfo
 * added to ProvisionManager.ctaApps. It shares ctaApps, the loaded flag and collector with
 * ProvisionManager, and collector receives true on every normal return, including the early one.
 * Cancellation is checked before each package and before each add, so a cancelled run stops early
 * but still emits.
 */
package com.miui.permcenter.provision

import android.text.TextUtils
import android.util.Log
import androidx.collection.ArrayMap
import app.cache2.AppInfoHelper
import com.miui.common.utils.AppListUtils
import device.DeviceSetupUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import permission.policy.PermissionPolicy
import app.dns.AppPermissionManager
import app.dns.AppPermissionManager as StringResolver
import com.miui.securitycenter.R

/**
 * 加载 cta_provision 应用列表
 */
internal object CtaAppsLoader {
    suspend fun CoroutineScope.load() {
        val TAG = "ProvisionExtra"
        val context = ProvisionManager.context
        // When shouldLoad reports true the scan is skipped entirely: loaded is reset and collector
        // still gets true, so collectors are not left waiting.
        if (DeviceSetupUtils.shouldLoad(context)) {
            ProvisionManager.loaded = false
            ProvisionManager.collector.emit(true)
            return
        }

        // Clears earlier results so a rerun starts from an empty list; loaded stays false until
        // some package passes the required-permission checks below.
        ProvisionManager.saveStatus(ProvisionManager.readStatus())
        ProvisionManager.ctaApps.clear()
        ProvisionManager.loaded = false

        val packages = AppInfoHelper.getInstance(context).installedPackages as List<android.content.pm.PackageInfo>
        val appsWithCode = arrayListOf<android.content.pm.PackageInfo>()
        // Only packages that ship code pass; the !! assumes every installed PackageInfo carries
        // applicationInfo, and this loop is outside the try below.
        packages.forEach { pkg ->
            if (pkg.applicationInfo!!.flags and android.content.pm.ApplicationInfo.FLAG_HAS_CODE != 0) {
                appsWithCode.add(pkg)
            }
        }
        val filtered = ArrayList<android.content.pm.PackageInfo>()
        // Keeps only packages that are in excludedPackages or whose name starts with the given
        // prefix; all others are dropped here.
        appsWithCode.forEach { pkg ->
            if (ProvisionManager.excludedPackages.contains(pkg.packageName) || pkg.packageName.startsWith("com.example.testandroid")) {
                filtered.add(pkg)
            }
        }
        val ctaApps = arrayListOf<android.content.pm.PackageInfo>()
        // The package must opt in with a true boolean cta_provision in its application metadata; a
        // missing bundle or key counts as false.
        filtered.forEach { pkg ->
            if (pkg.applicationInfo!!.metaData != null &&
                pkg.applicationInfo!!.metaData.getBoolean("cta_provision", false)
            ) {
                ctaApps.add(pkg)
            }
        }

        val finalApps = ArrayList<android.content.pm.PackageInfo>()
        ctaApps.forEach { pkg ->
            if (pkg.packageName == "com.miui.yellowpage" && ProvisionManager.shouldSkipYellowPage(context)) {
                return@forEach
            }
            finalApps.add(pkg)
        }

        val size = finalApps.size
        Log.i(TAG, "cta apps :$size")

        for (pkg in finalApps) {
            // Checked once per package, so a cancelled job still finishes the package it is on.
            if (!isActive) {
                Log.d(TAG, "Job cancelled, breaking loop")
                break
            }
            try {
                val meta = pkg.applicationInfo!!.metaData
                val packageContext = context.createPackageContext(pkg.packageName, 0)

                // Names and descriptions are metadata values resolved as string resources in the
                // app's own context; without a cta_name string the ordinary app label is used.
                val packageLabel = StringResolver.getStringByName(packageContext, meta.getString("cta_name"))
                    ?: AppListUtils.getAppLabel(context, pkg.applicationInfo)
                val purpose = StringResolver.getStringByName(packageContext, meta.getString("cta_purpose"))
                // Packages with no purpose text are skipped, with nothing added.
                if (TextUtils.isEmpty(purpose)) {
                    Log.d(TAG, "${pkg.packageName} purpose is empty")
                    continue
                }

                val canUseNetwork = meta.getBoolean("cta_use_network", true)
                val requiredPermissionArr = meta.getString("cta_required_permissions")?.split(";")
                    ?: emptyList()
                val requiredPermissionDescArr =
                    StringResolver.getStringByName(packageContext, meta.getString("cta_required_permissions_desc"))
                        ?.split(";") ?: emptyList()
                // Descriptions pair with permissions by position, for example "a;b" with a
                // description "x" gives sizes 2 and 1, so the package is skipped; with no
                // permission key the list is empty and the check is bypassed.
                if (!requiredPermissionArr.isNullOrEmpty() &&
                    requiredPermissionDescArr.size!= requiredPermissionArr.size
                ) {
                    Log.i(TAG, "${pkg.packageName} requiredPermissions.size != requiredPermissionsDesc.size")
                    continue
                }
                val grantPermissions = ArrayMap<String, Int>()
                val grantPermissionArr = meta.getString("cta_grant_permissions")?.split(";")
                    ?: emptyList()
                grantPermissionArr.forEach {
                    grantPermissions[it] = 3
                }
                val grantOptionalPermissions = ArrayMap<String, Int>()
                val optionalGrantPermissionArr = arrayListOf<String>()
                val optionalPermissionArr = meta.getString("cta_optional_permissions")?.split(";")
                    ?: emptyList()
                val grantPermissionMap = meta.getString("cta_grant_optional_permissions")?.split(";")
                    ?: emptyList()
                grantPermissionMap.forEach {
                    optionalGrantPermissionArr.add(it)
                    // Each optional grant is stored with 6 when isLegacyStoragePermission reports
                    // true for it, otherwise 3, the same value used for required grants above.
                    if (PermissionPolicy.isLegacyStoragePermission(context, pkg, it)) {
                        grantOptionalPermissions[it] = 6
                    } else {
                        grantOptionalPermissions[it] = 3
                    }
                }
                // Set before the optional check, so loaded is true as soon as one package gets
                // this far, even if that package is then skipped.
                ProvisionManager.loaded = true
                val optionalPermissionDesc =
                    StringResolver.getStringByName(packageContext, meta.getString("cta_optional_permissions_desc", ""))
                        ?.split(";") ?: emptyList()
                // Same positional pairing as above, but counted on the distinct keys of
                // grantOptionalPermissions against optionalPermissionDesc.
                if (!grantOptionalPermissions.isNullOrEmpty() &&
                    grantOptionalPermissions.size != optionalPermissionDesc.size
                ) {
                    Log.i(TAG, "${pkg.packageName} grantOptionalPermissions.size != optionalPermissionsDesc.size")
                    continue
                }

                val userAgreement = StringResolver.getStringByName(packageContext, meta.getString("cta_user_agreement")) ?: ""
                val userAgreementOffline = meta.getString("cta_user_agreement_offline") ?: ""
                if (userAgreementOffline.isNotEmpty()) {
                    // Offline texts load in ProvisionManager.scope, apart from this loop; the
                    // CtaPackageInfo only keeps the key built from the package name and file
                    // value.
                    ProvisionManager.scope.launch {
                        AppPermissionManager.loadUserAgreement(packageContext, userAgreementOffline)
                    }
                }
                val privacyPolicy = StringResolver.getStringByName(packageContext, meta.getString("cta_privacy_policy")) ?: ""
                val privacyPolicyOffline = meta.getString("cta_privacy_policy_offline") ?: ""
                if (privacyPolicyOffline.isNotEmpty()) {
                    ProvisionManager.scope.launch {
                        AppPermissionManager.loadPrivacyPolicy(packageContext, privacyPolicyOffline)
                    }
                }

                // A missing cta_version gives the text "null", as Kotlin's toString on null does.
                val version = meta.get("cta_version").toString()
                // Required permissions pick one of two texts by network use; otherwise network use
                // alone adds a text, and with neither the purpose stays unchanged.
                val accessDesc = if (!requiredPermissionArr.isNullOrEmpty()) {
                    if (canUseNetwork) {
                        context.getString(R.string.access_contacts_text_network)
                    } else {
                        context.getString(R.string.access_contacts_text)
                    }
                } else if (canUseNetwork) {
                    context.getString(R.string.access_network_text_)
                } else {
                    ""
                }
                val purposeAndOpt = "$purpose$accessDesc"
                var customLink = StringResolver.getStringByName(packageContext, meta.getString("cta_custom_link")) ?: ""
                val aiPermissionStr = meta.getString("cta_required_ai_privacy_permission")?.split(";")
                // Each entry of the semicolon-separated list is mapped through getPermissionId;
                // without the key the list is empty.
                val welleNexPermissions = aiPermissionStr?.map { ProvisionManager.getPermissionId(it) } ?: emptyList()

                val ctaPackageInfo = CtaPackageInfo(
                    pkg.packageName,
                    System.currentTimeMillis(),
                    version,
                    true,
                    packageLabel,
                    purposeAndOpt,
                    requiredPermissionArr,
                    requiredPermissionDescArr,
                    optionalPermissionArr,
                    optionalPermissionDesc,
                    grantPermissions,
                    grantOptionalPermissions,
                    optionalGrantPermissionArr,
                    userAgreement,
                    "${pkg.packageName}-$userAgreementOffline",
                    privacyPolicy,
                    "${pkg.packageName}-$privacyPolicyOffline",
                    customLink,
                    welleNexPermissions
                )
                // Not adding after cancellation keeps a cancelled run from leaving a partly built
                // list.
                if (isActive) {
                    ProvisionManager.ctaApps.add(ctaPackageInfo)
                }
            } catch (e: Throwable) {
                // Any failure, such as createPackageContext not finding the package, skips only
                // that package and the loop goes on.
                Log.e(TAG, "load failed", e)
            }
        }

        Log.i(TAG, "load complete:${ProvisionManager.loaded}")
        // Sorting happens only when some package set loaded and the job is still active; a
        // comparator failure is logged and leaves the list in insertion order.
        if (ProvisionManager.loaded && isActive) {
            try {
                ProvisionManager.ctaApps.sortWith(ProvisionManager.comparator)
            } catch (e: Exception) {
                Log.e(TAG, "sort Exception:$e")
            }
        }
        // Emitted whether or not anything loaded or the job was cancelled.
        ProvisionManager.collector.emit(true)
    }
}
