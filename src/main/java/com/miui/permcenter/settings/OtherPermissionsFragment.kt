/*
 * Shows a preference screen of secondary permission groups in one of two modes, chosen in
 * onCreatePreferences. When the launching intent carries extra_pkgname, it resolves that package
 * for the given user and observes AppPermissionsViewModel. Each data update goes through
 * applyData, which refreshes the per-app action map, filters the groups and rebuilds the screen
 * with editable rows. Permission update events then patch single rows. Without a package, it lists
 * groups from the intent or from PermissionUtil, and each row opens a per-permission app list.
 * Both modes load PermissionInfo on the IO dispatcher and rebuild everything in updatePreferences,
 * and a null permissionToAction marks the package-less mode throughout.
 */
package com.miui.permcenter.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.miui.appmanager.AppManageUtils
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.ReceiverUtils
import com.miui.common.utils.UserUtils
import com.miui.permcenter.AppPermissionInfo
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permcenter.PermissionActionHelper
import com.miui.permcenter.PermissionIntentUtils
import com.miui.permcenter.SecurityCompact
import com.miui.permcenter.autostart.AutoStartManagementActivity
import com.miui.permcenter.compact.EnterpriseCompat
import com.miui.permcenter.compact.MIUIXCompact
import com.miui.permcenter.permissions.AppPermissionsData
import com.miui.permcenter.permissions.AppPermissionsEditorPreference
import com.miui.permcenter.permissions.AppPermissionsViewModel
import com.miui.permcenter.permissions.NewPermissionsEditorFragment
import com.miui.permcenter.permissions.PermissionAppsEditorActivity
import com.miui.permcenter.permissions.PermissionAppsModifyActivity
import com.miui.permcenter.wakepath.WakePathManagerActivity
import com.miui.permission.PermissionGroupInfo
import com.miui.permission.PermissionInfo
import com.miui.permission.PermissionManager
import com.miui.permission.RequiredPermissionsUtil
import com.miui.securitycenter.R
import featureflags.SecurityAccessFeature
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miui.os.Build
import miuix.preference.PreferenceCategory
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import app.dns.PermissionGroupHelper
import permfilter.PermissionFilterUtils
import permission.PermissionUtil
import app.permission.ui2.PackagePermissionUpdateEvent
import app.permission.ui2.PermissionChecker
import packages.UserPackageLookup

/**
 * Mode is carried by shared fields: packageName stays empty and permissionToAction stays null
 * unless a package was supplied. updatePreferences, onResume and isPermissionVisible all branch on
 * these fields.
 */
class OtherPermissionsFragment : PreferenceFragment() {
    /**
     * Groups rendered as categories by updatePreferences. In package-less mode they are replaced
     * from the intent or from PermissionUtil. On each applyData they are cleared and refilled from
     * the filtered view-model data.
     */
    private var secondPageGroups = arrayListOf<PermissionGroupInfo>()
    /**
     * Per-permission action for the package, keyed by permission id. It is null until the first
     * view-model data arrives, and it stays null for the whole package-less mode, which selects
     * the TextPreference layout.
     */
    private var permissionToAction: HashMap<Long, Int>? = null
    /**
     * Extra flags by permission id. They are passed to PermissionActionHelper.hasExtraAction to
     * decide whether a row opens the detail screen instead.
     */
    private var permissionExtras: HashMap<Long, Boolean>? = null
    private var packageName = ""
    private var packageInfo: PackageInfo? = null
    /**
     * Starts as the current user and is replaced by the intent's userId extra. It is used for the
     * package lookup, for required-permission checks and for matching update events.
     */
    private var userId: Int = UserUtils.getCurrentUserId()
    /**
     * isSpecialApp and isAdaptedRequired narrow the visible permissions in isPermissionVisible.
     * requiredPermissions is filled only when either flag is true; otherwise it keeps its empty
     * default for checkRequiredPermissions.
     */
    private var isSpecialApp = false
    private var isAdaptedRequired = false
    private var isRequiredModifiable = false
    private var requiredPermissions = listOf<String>()
    /**
     * Ids rechecked in onResume. Each time the fragment resumes, their rows follow
     * isFeatureAllowed, but only for ids present in permissionToAction.
     */
    private val listedPermissionIds = listOf(
        PermissionManager.PERM_ID_LOCATION,
        PermissionManager.PERM_ID_READCONTACT,
        PermissionManager.PERM_ID_SYSTEMALERT,
        PermissionManager.PERM_ID_READCALLLOG,
        PermissionManager.PERM_ID_CALLLOG,
    )
    private val viewModel: AppPermissionsViewModel by viewModels()
    private var data: AppPermissionsData? = null
    /**
     * Built once in onCreatePreferences and left null in package-less mode.
     * isGetInstalledAppsDenied treats null like an empty map.
     */
    private var requestedGetInstallAppsPermission: HashMap<Long, Boolean>? = null
    /**
     * Created at most once, for the READCONTACT row when SecurityAccessFeature is on, and
     * unregistered in onDestroy.
     */
    private var securityChangeReceiver: PermissionChangeReceiver? = null

    /**
     * 从应用声明的权限中获取安装应用列表和摇一摇权限的声明情况
     * 返回权限是否被声明的Map，国际版返回空Map
     */
    private fun buildRequestedGetInstallAppsPermission(
        context: Context,
        mPkgName: String,
    ): HashMap<Long, Boolean> {
        // Keys are added only for a permission whose declaring package is COMPONENT_PACKAGE_NAME.
        // The map stays empty on international builds, when the app requests no permissions, or
        // when a lookup fails. isGetInstalledAppsDenied treats an empty map as denying both
        // tracked ids.
        val requestedGetInstallAppsPermission = hashMapOf<Long, Boolean>()
        if (!Build.IS_INTERNATIONAL_BUILD) {
            try {
                val pm = context.packageManager
                // This PackageInfo comes from the context's package manager, not from the
                // user-specific lookup used in onCreatePreferences.
                val packageInfo = pm.getPackageInfo(
                    mPkgName, PackageManager.GET_PERMISSIONS
                )
                if (packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.isNotEmpty()) {
                    context.packageManager.getPermissionInfo(PERMISSION_GET_INSTALLED_APPS, 0)?.also {
                        if (it.packageName == COMPONENT_PACKAGE_NAME) {
                            // Example: both permissions are declared by COMPONENT_PACKAGE_NAME,
                            // and the app requests GET_INSTALLED_APPS but not SHAKE. The result is
                            // {PERM_ID_GET_INSTALLED_APPS: true, PERM_ID_SHAKE: false}.
                            requestedGetInstallAppsPermission[PermissionManager.PERM_ID_GET_INSTALLED_APPS] =
                                PermissionManager.ArrayUtils.contains(
                                    packageInfo.requestedPermissions,
                                    PERMISSION_GET_INSTALLED_APPS
                                )
                        }
                    }
                    context.packageManager.getPermissionInfo(PERMISSION_SHAKE, 0)?.also {
                        if (it.packageName == COMPONENT_PACKAGE_NAME) {
                            requestedGetInstallAppsPermission[PermissionManager.PERM_ID_SHAKE] =
                                PermissionManager.ArrayUtils.contains(
                                    packageInfo.requestedPermissions,
                                    PERMISSION_SHAKE
                                )
                        }
                    }
                }
            } catch (e: Exception) {
                // getPackageInfo and getPermissionInfo throw NameNotFoundException for unknown
                // names. The exception is logged, and any entries already added are still
                // returned.
                Log.e(TAG, "requestedGetInstallAppsPermission error", e)
            }
        }
        return requestedGetInstallAppsPermission
    }

    /**
     * Keeps only groups with at least one visible permission. Each kept group's
     * relativePermissionIds is rewritten to just its visible ids, which mutates the group objects
     * passed in. Example: a group with ids [A, B, C] where only B is visible comes back holding
     * [B]. A group with no visible ids is dropped.
     */
    private fun filterPermissionGroups(
        permissionGroupInfoList: List<PermissionGroupInfo>,
        appPermissionAction: HashMap<Long, Int>
    ): List<PermissionGroupInfo> {
        val result: MutableList<PermissionGroupInfo> = ArrayList()
        for (i in permissionGroupInfoList.indices) {
            val sysProtoIds = ArrayList<Long>()
            val permissionGroupInfo = permissionGroupInfoList[i]
            for (j in permissionGroupInfo.relativePermissionIds.indices) {
                val proto_id = permissionGroupInfo.relativePermissionIds[j] as Long
                if (isPermissionVisible(proto_id, appPermissionAction)) {
                    sysProtoIds.add(proto_id)
                }
            }
            if (sysProtoIds.size != 0) {
                permissionGroupInfo.relativePermissionIds = sysProtoIds
                result.add(permissionGroupInfo)
            }
        }
        return result
    }

    /**
     * PERMISSION_GET_INSTALLED_APPS and PERMISSION_SHAKE are the names looked up in
     * buildRequestedGetInstallAppsPermission. COMPONENT_PACKAGE_NAME must be their declaring
     * package for an entry to be recorded.
     */
    companion object {
        private const val TAG = "OtherPermissionsFragment"
        private const val PERMISSION_GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS"
        private const val PERMISSION_SHAKE = "com.android.permission.SHAKE"
        private const val COMPONENT_PACKAGE_NAME = "com.lbe.security.miui"
    }

    /**
     * With extra_pkgname, this wires up the view model and returns early, leaving screen building
     * to onDataChanged. Otherwise it builds the all-apps list right away.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.other_permissions, rootKey)
        if (activity?.intent != null && activity?.intent?.hasExtra("extra_pkgname") == true) {
            packageName = if (activity != null && activity?.intent != null) activity?.intent?.getStringExtra("extra_pkgname") ?: "" else ""
            userId = if (activity != null && activity?.intent != null) activity?.intent?.getIntExtra(
                "userId", UserUtils.getCurrentUserId()
            ) ?: UserUtils.getCurrentUserId() else UserUtils.getCurrentUserId()
            // Looked up for the chosen user with permission, meta-data and signature flags. A
            // missing package finishes the activity before any observer is attached, so later code
            // can rely on packageInfo being non-null.
            packageInfo = UserPackageLookup.getPackageInfo(
                packageName,
                PackageManager.GET_PERMISSIONS or PackageManager.GET_META_DATA or PackageManager.GET_SIGNATURES,
                userId
            )
            if (packageInfo == null) {
                activity?.finishAfterTransition()
                return
            }
            requestedGetInstallAppsPermission = buildRequestedGetInstallAppsPermission(
                requireContext(), packageName
            )
            // Each emission goes through applyData and triggers a full rebuild of the screen.
            viewModel.permissionData().observe(this) { data -> onDataChanged(data) }
            packageInfo?.let {
                viewModel.loadPermissions(it)
            }
            // Update events patch single rows in onAppPermissionChanged, unless the event asks for
            // a forced reload.
            viewModel.permissionEvent().observe(this) { event ->
                onEventChanged(event)
            }
            return
        }
        // Package-less mode: an ArrayList in the other_permission extra supplies the groups
        // directly. Otherwise every group flagged isShowInSecondPage from PermissionUtil is used.
        if (activity?.intent != null && activity?.intent?.getSerializableExtra("other_permission") is ArrayList<*>) {
            secondPageGroups =
                activity?.intent?.getSerializableExtra("other_permission") as ArrayList<PermissionGroupInfo>
        } else {
            secondPageGroups.addAll(PermissionUtil.getPermissionGroups().filter { it.isShowInSecondPage })
        }
        // Permissions are loaded on Dispatchers.IO and the screen is built back on
        // lifecycleScope's main dispatcher. The job is cancelled with the fragment's lifecycle.
        lifecycleScope.launch {
            updatePreferences(loadAllPermissions())
        }
    }

    /**
     * The receiver exists only if a READCONTACT row was built with SecurityAccessFeature on. It
     * was registered on the activity, so it is unregistered there.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity != null && securityChangeReceiver != null) {
            activity?.unregisterReceiver(securityChangeReceiver)
        }
    }

    /**
     * A listed row is disabled while isFeatureAllowed returns true and enabled otherwise. In
     * package-less mode permissionToAction is null, so the loop changes nothing.
     */
    override fun onResume() {
        super.onResume()
        for (perm in listedPermissionIds) {
            if (permissionToAction != null && permissionToAction?.containsKey(perm) == true) {
                val pref =
                    preferenceManager.findPreference<AppPermissionsEditorPreference>(perm.toString())
                if (pref != null) {
                    pref.isEnabled = !PermissionChecker.checker.isFeatureAllowed(requireContext(), perm, packageName)
                }
            }
        }
        // The title is set to the app label only in per-package mode.
        if (!TextUtils.isEmpty(packageName)) {
            MIUIXCompact.setTitle(
                this,
                ActivityLauncher.getAppLabel(activity, packageName).toString()
            )
        }
    }

    /**
     * View显示数据
     */
    private fun onDataChanged(data: AppPermissionsData) {
        applyData(data)
    }

    /**
     * 直接修改数据
     */
    private fun applyData(data: AppPermissionsData) {
        // permissionToAction is the same map object as data.permissionToAction.
        // onAppPermissionChanged later writes into it in place.
        this.data = data
        this.permissionToAction = data.permissionToAction
        this.permissionExtras = data.permissionExtras
        // App classification is computed before filtering because isPermissionVisible reads
        // isSpecialApp and isAdaptedRequired.
        if (permissionToAction != null) {
            isSpecialApp = ActivityLauncher.isSystemApp(packageInfo?.applicationInfo)
            isAdaptedRequired =
                RequiredPermissionsUtil.isAdaptedRequiredPermissionsOnData(context, packageInfo)
            isRequiredModifiable =
                RequiredPermissionsUtil.isRequiredModifiableIncludeShared(context, packageInfo)
            // When neither flag is set, requiredPermissions keeps its previous value, initially an
            // empty list.
            if (isSpecialApp || isAdaptedRequired) {
                requiredPermissions =
                    RequiredPermissionsUtil.retrieveRequiredPermissionsIncludeShared(
                        context,
                        packageInfo
                    )
            }
        }
        val groupList = data.data1
        val permissionAction = data.permissionToAction
        // Filtering mutates the group objects in data1. Only groups flagged isShowInSecondPage
        // replace secondPageGroups.
        val filteredData = filterPermissionGroups(groupList, permissionAction)
        secondPageGroups.clear()
        for (i in filteredData.indices) {
            if (filteredData[i].isShowInSecondPage) {
                this.secondPageGroups.add(filteredData[i])
            }
        }
        // Each data change starts a fresh permission load and a full rebuild.
        lifecycleScope.launch {
            updatePreferences(loadAllPermissions())
        }
    }

    /**
     * The argument passed to getAllPermissions depends on the mode: 17 without a package and 0
     * with one.
     */
    private suspend fun loadAllPermissions(): List<PermissionInfo> {
        return withContext(Dispatchers.IO) {
            val instance =
                PermissionManager.getInstance(context)
            if (permissionToAction == null) {
                instance.getAllPermissions(17)
            } else {
                instance.getAllPermissions(0)
            }
        }
    }

    /**
     * Rebuilds the screen from scratch, with one category per group in secondPageGroups. Each
     * relative id found in allPermissions gets one row. Ids missing from the loaded list are
     * skipped, so a category can end up empty.
     */
    private fun updatePreferences(allPermissions: List<PermissionInfo>) {
        val preferenceScreen = preferenceScreen
        preferenceScreen.removeAll()
        // For a duplicate id, associate keeps the last PermissionInfo.
        val allPermissionsMap: Map<Long, PermissionInfo> = allPermissions.associate {
            it.id to it
        }
        // Declared outside the loop so the trailing entries go into the last group's category. If
        // secondPageGroups is empty it stays null, and those entries are not added.
        var permissionCategory: PreferenceCategory? = null
        for (groupInfo in secondPageGroups) {
            permissionCategory = PreferenceCategory(requireContext(), null)
            permissionCategory.title = groupInfo.getName(PermissionUtil.getNameType())
            preferenceScreen.addPreference(permissionCategory)
            for (protoID in groupInfo.relativePermissionIds) {
                protoID as Long
                if (!allPermissionsMap.containsKey(protoID)) continue
                // Each row acts on a single id. The list form is what PermissionActionHelper and
                // PermissionAppsModifyActivity take.
                val permissionIds =
                    ArrayList<Long>()
                permissionIds.add(protoID)
                val permissionInfo =
                    allPermissionsMap[protoID]
                permissionInfo?.let {
                    val permissionName = SecurityCompact.getPermissionLabel(context, it)
                    if (permissionToAction == null) {
                        // Package-less row: it opens PermissionAppsEditorActivity for this
                        // permission, with the group name as starting window label. Its text shows
                        // how many apps allow the permission, using the plural form chosen by
                        // appCount.
                        val preference = TextPreference(context)
                        preference.title = permissionName
                        val intent = Intent(activity, PermissionAppsEditorActivity::class.java)
                        intent.putExtra(
                            ":miui:starting_window_label",
                            groupInfo.getName(PermissionUtil.getNameType())
                        )
                        intent.putExtra("extra_permission_id", it.id)
                        intent.putExtra("extra_permission_group", groupInfo.id)
                        intent.putExtra("extra_permission_name", permissionName)
                        preference.intent = intent
                        preference.text = resources.getQuantityString(
                            R.plurals.some_apps_allow_permission,
                            it.appCount,
                            it.appCount
                        )
                        // Enterprise logic for restricting permission editing
                        if (EnterpriseCompat.shouldGrantPermission(context, packageName)) {
                            Log.d("Enterprise", "Permission edit for package $packageName is restricted")
                            preference.isEnabled = false
                        }
                        permissionCategory.addPreference(preference)
                    } else {
                        // Per-package row, keyed by the permission id string. onResume, the
                        // receiver and onAppPermissionChanged find it by that key with
                        // findPreference.
                        val preference = AppPermissionsEditorPreference(requireContext())
                        preference.setLabel(permissionName)
                        // The action is derived from permissionToAction for this one id. The
                        // non-null assertion holds because this branch runs only when
                        // permissionToAction is set.
                        val action: Int = PermissionActionHelper.getAction(
                            permissionIds, permissionToAction!!
                        )
                        preference.setMode(action)
                        preference.key = protoID.toString()
                        preference.setPackageName(packageName)
                        preference.setOpMode(UserUtils.getCurrentUserId())
                        preference.setPermId(protoID)
                        // Registers at most one receiver per fragment. It refreshes the
                        // READCONTACT row when a SECURITY_ACCESS_CHANGE broadcast names this
                        // package.
                        if (SecurityAccessFeature.ENABLED && protoID == PermissionManager.PERM_ID_READCONTACT
                            && securityChangeReceiver == null
                        ) {
                            securityChangeReceiver = PermissionChangeReceiver()
                            securityChangeReceiver!!.setPkgName(packageName)
                            val intentFilter = IntentFilter()
                            intentFilter.addAction("com.miui.securitycenter.SECURITY_ACCESS_CHANGE")
                            if (activity != null) {
                                // 4: 仅接收本应用内的广播
                                ReceiverUtils.registerReceiver(
                                    requireActivity(),
                                    securityChangeReceiver,
                                    intentFilter,
                                    4
                                )
                            }
                        }
                        val permissionAppInfo =
                            AppPermissionInfo()
                        permissionAppInfo.setPackageName(packageName)
                        permissionAppInfo.setUid(packageInfo?.applicationInfo?.uid ?: 0)
                        permissionAppInfo.setPermissionToAction(permissionToAction)
                        // The default click opens PermissionAppsModifyActivity with request code
                        // 456, passing the row's current mode at click time. The id list and
                        // AppPermissionInfo carry the id, package, uid and the shared action map.
                        preference.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref ->
                            val intent = Intent(activity, PermissionAppsModifyActivity::class.java)
                            intent.putExtra("permission_id", permissionIds)
                            intent.putExtra("permission_name", permissionName)
                            intent.putExtra(
                                "permission_action",
                                (pref as AppPermissionsEditorPreference).getMode()
                            )
                            intent.putExtra("extra_permission_info", permissionAppInfo)
                            startActivityForResult(intent, 456)
                            true
                        }
                        // When the action equals 1 and hasExtraAction reports extras, this
                        // listener replaces the one above. The row then opens the permission
                        // detail screen for the app's uid instead.
                        if (action == 1 && PermissionActionHelper.hasExtraAction(
                                permissionIds,
                                permissionExtras
                            )
                        ) {
                            preference.setShowExtraIcon(true)
                            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                                startActivity(
                                    PermissionIntentUtils.getPermissionDetailIntent(
                                        requireContext(),
                                        packageName,
                                        permissionAppInfo.uid
                                    )
                                )
                                true
                            }
                        }
                        // Checked in order: a fixed permission, then isFeatureAllowed returning
                        // true, then checkRequiredPermissions returning false each disable the
                        // row. The enterprise check below can disable it in any case.
                        if (AppManageUtils.isPermissionFixed(protoID, packageName)) {
                            preference.isEnabled = false
                        } else {
                            if (PermissionChecker.checker.isFeatureAllowed(
                                    requireContext(),
                                    protoID,
                                    packageName
                                )
                            ) {
                                preference.isEnabled = false
                            } else {
                                // Both assertions hold here. packageInfo was checked in
                                // onCreatePreferences, and rows exist only for ids that
                                // filterPermissionGroups kept, which requires the id to be a key
                                // in the action map.
                                if (!PermissionChecker.checker.checkRequiredPermissions(
                                        requireContext(),
                                        isRequiredModifiable,
                                        requiredPermissions,
                                        packageInfo!!,
                                        protoID,
                                        permissionToAction!![protoID]!!,
                                        userId,
                                        packageName
                                    )
                                ) {
                                    preference.isEnabled = false
                                }
                            }
                        }
                        // Enterprise logic for restricting permission editing
                        if (EnterpriseCompat.shouldGrantPermission(context, packageName)) {
                            Log.d("Enterprise", "Permission edit for package $packageName is restricted")
                            preference.isEnabled = false
                        }
                        permissionCategory.addPreference(preference)
                    }
                }
            }
        }
        // Package-less mode appends the autostart, optional wake-path and special-access entries
        // to the last category.
        if (permissionToAction == null) {
            val autoStartPreference = TextPreference(context)
            autoStartPreference.title = getString(R.string.menu_autostart)
            autoStartPreference.setIntent(
                Intent(
                    context,
                    AutoStartManagementActivity::class.java
                )
            )
            permissionCategory?.addPreference(autoStartPreference)
            if (PermissionFeatureFlags.appChainManagementSupported) {
                val wakePathPreference =
                    TextPreference(context)
                wakePathPreference.title = getString(R.string.menu_wake_path)
                wakePathPreference.intent =
                    WakePathManagerActivity.getAllAppsIntent(
                        requireContext()
                    )
                permissionCategory?.addPreference(wakePathPreference)
            }
            val specialAccessPreference =
                TextPreference(context)
            specialAccessPreference.title =
                getString(R.string.recommend_app_permission_title)
            // parseUri turns the string below into an explicit component intent carrying the
            // fragment extra.
            specialAccessPreference.intent = Intent.parseUri(specialAccessIntentUri, 0)
            permissionCategory?.addPreference(specialAccessPreference)
        } else {
            // In per-package mode, a wake-path entry for this app is added only for non-system
            // apps when the feature flag is on.
            if (!isSpecialApp && PermissionFeatureFlags.appChainManagementSupported) {
                val wakePathPreference =
                    TextPreference(context)
                wakePathPreference.title = getString(R.string.menu_wake_path)
                wakePathPreference.setIntent(
                    WakePathManagerActivity.getAppIntent(
                        requireContext(),
                        packageName
                    )
                )
                if (EnterpriseCompat.shouldGrantPermission(context, packageName)) {
                    Log.d("Enterprise", "Permission edit for package $packageName is restricted")
                    wakePathPreference.isEnabled = false
                }
                permissionCategory?.addPreference(wakePathPreference)
            }
        }
    }
    /**
     * Chooses the settings fragment class path by SDK level. P and earlier use the older package
     * for SpecialAccessSettings; later levels use the specialaccess package.
     */
    private val specialAccessIntentUri: String
        get() = if (VERSION.SDK_INT <= VERSION_CODES.P) {
            "#Intent;component=com.android.settings/.SubSettings;S.:settings:show_fragment=com.android.settings.applications.SpecialAccessSettings;end"
        } else {
            "#Intent;component=com.android.settings/.SubSettings;S.:settings:show_fragment=com.android.settings.applications.specialaccess.SpecialAccessSettings;end"
        }

    /**
     * Null events are ignored.
     */
    private fun onEventChanged(event: PackagePermissionUpdateEvent?) {
        event?.let {
            onAppPermissionChanged(it)
        }
    }

    /**
     * Inner class so it can reach the fragment's preferenceManager. It refreshes only the
     * READCONTACT row, and only when the broadcast's package extra equals pkgName and its
     * data_access_type_list contains 8.
     */
    inner class PermissionChangeReceiver : BroadcastReceiver() {
        private var pkgName = ""
        fun setPkgName(pkgName: String) {
            this.pkgName = pkgName
        }

        override fun onReceive(context: Context?, intent: Intent) {
            // A broadcast without extras is dropped before any lookup.
            if (intent.extras == null) {
                return
            }
            if (pkgName == intent.extras!!.getString("package")) {
                val typeList = intent.extras!!.getIntegerArrayList("data_access_type_list")
                if (typeList != null && typeList.contains(8)) {
                    val pref =
                        preferenceManager.findPreference<AppPermissionsEditorPreference>(
                            PermissionManager.PERM_ID_READCONTACT.toString()
                        )
                    pref?.refresh()
                }
            }
        }
    }

    /**
     * Decides whether one id gets a row. The fixed exclusions and the storage check come first,
     * then the special or adapted narrowing. Finally the id must have an action for this app.
     */
    private fun isPermissionVisible(
        permissionId: Long,
        appPermissionAction: HashMap<Long, Int>
    ): Boolean { // 过滤平台特殊处理权限
        // Because && binds tighter than ||, the gallery and sociality ids are always hidden. The
        // operator-number id is hidden only when supportsOperatorNumberSwitch is off.
        if (permissionId == PermissionManager.PERM_ID_GALLERY_RESTRICTION || permissionId == PermissionManager.PERM_ID_SOCIALITY_RESTRICTION || permissionId == PermissionManager.PERM_ID_OPERATOR_GET_PHONE_NUMBER && !PermissionFeatureFlags.supportsOperatorNumberSwitch) {
            return false
        }
        // External storage is hidden whenever the app's scoped storage level is anything other
        // than NO_SCOPED_STORAGE.
        if (permissionId == PermissionManager.PERM_ID_EXTERNAL_STORAGE && PermissionGroupHelper.getScopedStorageLevel(
                context, packageInfo?.applicationInfo
            ) != PermissionGroupHelper.ScopedStorageLevel.NO_SCOPED_STORAGE
        ) {
            return false
        }
        // For system apps or apps with adapted required permissions, only runtime or extra runtime
        // permissions are shown. The two tracked ids are also hidden when isGetInstalledAppsDenied
        // reports them as denied.
        if (isSpecialApp || isAdaptedRequired) {
            if (isGetInstalledAppsDenied(permissionId, requestedGetInstallAppsPermission)) {
                return false
            }
            if (!RequiredPermissionsUtil.RUNTIME_PERMISSIONS.containsValue(permissionId)
                && !PermissionFilterUtils.isExtraRuntimePermission(permissionId)
            ) {
                return false
            }
        }
        return appPermissionAction.containsKey(permissionId)
    }

    /**
     * 管理权限事件处理
     */
    private fun onAppPermissionChanged(event: PackagePermissionUpdateEvent) {
        // Events without a package name are ignored.
        if (!event.hasPkgName()) {
            return
        }
        Log.i(NewPermissionsEditorFragment.TAG, "onAppPermissionChange: $event")
        if (event.getForceLoad()) {
            // A forced load reloads through the view model, which rebuilds the screen via
            // onDataChanged. packageInfo is non-null here because the event observer is attached
            // only after the package was found.
            viewModel.loadPermissions(packageInfo!!)
        } else if (TextUtils.equals(event.getPkgName(), packageName) && event.getUserId() == userId) {
            for (protoID in event.getResultPermAction().keys) {
                if (data!!.permissionToAction.containsKey(protoID)) {
                    data!!.permissionToAction[protoID] = event.getResultPermAction()[protoID]!!
                }
            }
            val changedPermissionAction = event.getResultPermAction()
            val permissionIds: MutableList<Long> =
                ArrayList()
            for (i in 0 until changedPermissionAction.size) {
                permissionIds.add(changedPermissionAction.keyAt(i))
            }
            // The row is found from the first changed id, and its mode comes from getAction over
            // all changed ids. Example: a change for {READCONTACT: a} updates the row keyed by
            // READCONTACT to the action derived from a.
            val pref: AppPermissionsEditorPreference? =
                findPreference(permissionIds[0].toString())
            pref?.let {
                val permissionAction =
                    PermissionActionHelper.getAction(permissionIds, data!!.permissionToAction)
                Log.i(
                    NewPermissionsEditorFragment.TAG,
                    "onAppPermissionChange: $permissionAction"
                )
                it.setMode(permissionAction)
            }
        }
    }

    /**
     * 判断安装应用列表或摇一摇权限是否未被应用声明
     */
    private fun isGetInstalledAppsDenied(
        permissionId: Long,
        requestedGetInstallAppsPermission: HashMap<Long, Boolean>?
    ): Boolean {
        // Only GET_INSTALLED_APPS and SHAKE can be denied. A null or empty map denies both.
        // Otherwise an id is denied only when its entry is false, and an id absent from a
        // non-empty map is not denied. Example: {GET_INSTALLED_APPS: false} denies
        // GET_INSTALLED_APPS and leaves SHAKE visible.
        if (permissionId == PermissionManager.PERM_ID_GET_INSTALLED_APPS
            || permissionId == PermissionManager.PERM_ID_SHAKE
        ) {
            if (requestedGetInstallAppsPermission == null || requestedGetInstallAppsPermission.size == 0) {
                return true
            }
            if (requestedGetInstallAppsPermission.containsKey(permissionId)) {
                return false == requestedGetInstallAppsPermission[permissionId]
            }
        }
        return false
    }

}
