/*
 * Shows and edits one app's setting for one permission group: single-choice options mapped to
 * actions (deny 1, prompt 2, foreground 6, always 3), an extra checkbox whose meaning
 * permissionType picks, and an independent storage checkbox. onCreatePreferences reads the extras,
 * resolves the package, wires the preferences, then loads the description and checkbox states in a
 * coroutine. A click may detour through a dialog, writes the action for each id and ends in
 * applyPermissionAction. permissionAction is the shared current choice; it survives recreation
 * through saved state.
 */
package com.miui.permcenter.permissions

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import appstate.PermissionStateNotifier
import com.miui.appmanager.AppManageUtils
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.UserUtils
import com.miui.permcenter.AppPermissionInfo
import com.miui.permcenter.PermissionActionHelper
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permcenter.PermissionUtils
import com.miui.permcenter.SecurityCompact
import com.miui.permcenter.compact.PermissionManagerCompat
import com.miui.permission.PermissionManager
import com.miui.permission.RequiredPermissionsUtil
import com.miui.permission.support.util.SdkLevel
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import cta.CtaPermissionUtils
import featureflags.SecurityAccessFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miui.os.Build
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.ProgressDialog
import miuix.preference.CheckBoxPreference
import miuix.preference.PreferenceFragment
import miuix.preference.SingleChoicePreference
import packages.UserPackageLookup
import app.dns.MediaPermissionManager
import permhelper.PermissionFilter
import app.dns.PermissionGroupHelper
import app.permission.ui2.SecurityAccessProvider
import app.dns.PermissionCallback

/**
 * Registered as click listener on the choice preferences and as change listener on the checkboxes,
 * so both callbacks branch on the preference key.
 */
class PermissionAppsModifyFragment : PreferenceFragment(), Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private var permTipsPreference: PermTipsPreference? = null
    private var denyPreference: SingleChoicePreference? = null
    private var promptPreference: SingleChoicePreference? = null
    private var foregroundPreference: SingleChoicePreference? = null
    private var alwaysPreference: SingleChoicePreference? = null
    private var permissionIds = ArrayList<Long>()
    /**
     * Subset of permissionIds that have an entry in PermissionManager.virtualMap and are not
     * hidden for this package; a non-empty list can select permissionType 2.
     */
    private var virtualPermissionIds = ArrayList<Long>()
    lateinit var pkgName: String
    internal var userId = 0
    private var groupId = -1
    internal var packageInfo: PackageInfo? = null
    private var permissionFlags: Int? = null
    /**
     * Current action code; -1 only until onCreatePreferences resolves it.
     */
    internal var permissionAction = -1
    private lateinit var checkBoxCategory: PreferenceCategory
    private lateinit var checkBoxPreference: CheckBoxPreference
    private var independentStorageCheckBox: CheckBoxPreference? = null
    /**
     * 0 means no extra checkbox; 1 to 5 are chosen in initCheckBoxes and switch the behaviour of
     * onPreferenceChange, loadCheckBoxStates and updateVisibility.
     */
    private var permissionType = 0
    private var activityManager: ActivityManager? = null
    internal var appOpsManager: AppOpsManager? = null
    /**
     * Set on the IO thread by loadPermissionDescriptions; when true, choosing always or foreground
     * shows the virtual permission warning first, and confirming that warning clears it.
     */
    private var hasDataAccess = false
    /**
     * Whether the security access tip applies; the tip is shown only while deny or prompt is
     * selected.
     */
    private var accessTipShown = false
    private var securityAccessTip: SecurityAccessTipPreference? = null
    private lateinit var appPermissionInfo: AppPermissionInfo
    private var accessReceiver: SecurityAccessReceiver? = null

    /**
     * Order matters: packageInfo must be resolved before the preference setup, since
     * initPermissionPreferences, initCheckBoxes and everything after dereference it, and
     * initCheckBoxes sets permissionType and the lateinit checkbox fields before the coroutine and
     * onResume read them.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.perm_apps_modify, rootKey)
        activity?.intent?.let {
            appPermissionInfo = it.getParcelableExtra<Parcelable>("extra_permission_info") as AppPermissionInfo
            pkgName = appPermissionInfo.packageName
            userId = appPermissionInfo.userId
            groupId = it.getIntExtra("group_id", -1)
            // A missing or non-list extra gives an empty list, which the size check below turns
            // into finishing the activity.
            permissionIds = it.getSerializableExtra("permission_id") as? ArrayList<Long> ?: ArrayList()
            permissionFlags = it.getIntExtra("extra_permission_flags", -1)
            // A saved action wins over the intent extra, so recreation keeps the last choice; -1
            // from both means it is derived from the permission-to-action map for these ids.
            permissionAction =
                savedInstanceState?.getInt(SAVE_PERMISSION_ACTION) ?: it.getIntExtra("permission_action", -1)
            if (permissionAction == -1) {
                permissionAction = PermissionActionHelper.getPermissionAction(permissionIds, appPermissionInfo.permissionToAction)
            }
            // Later code reads permissionIds[0] without a size check, so an empty list must end
            // here.
            if (permissionIds.size == 0 || pkgName.isEmpty()) {
                activity?.finish()
                return
            }
            // The contacts-read id with no group gets GROUP_SMS_PHONE (8), which groupTitle maps
            // to the SMS access title.
            if (groupId <= 0 && PermissionManager.PERM_ID_READCONTACT == permissionIds[0]) {
                groupId = GROUP_SMS_PHONE
            }
            virtualPermissionIds = filterVirtualPermissions(permissionIds)
        }
        // Every later use dereferences packageInfo with !!, so a package not found for this user
        // closes the screen.
        packageInfo = UserPackageLookup.getPackageInfo(pkgName, 4096, userId) ?: run {
            activity?.finish()
            return
        }
        if (SecurityAccessFeature.ENABLED) {
            val accessTypes = SecurityAccessProvider.didAttempt
            // The tip and receiver exist only for groups that have an entry in
            // SecurityAccessProvider.didAttempt.
            if (accessTypes.containsKey(groupId) && context != null) {
                securityAccessTip = findPreference<SecurityAccessTipPreference>(SECURITY_ACCESS_TIP_KEY).also {
                    it?.setContent(groupTitle)
                }
                val uid = if (userId == 999) 0 else userId
                accessTipShown = SecurityAccessProvider.INSTANCE.isSecurityAccessUsed(requireContext().contentResolver, pkgName, uid, groupId)
                if (accessTipShown && ((denyPreference?.isChecked == true) || (promptPreference?.isChecked == true))) {
                    securityAccessTip?.isVisible = true
                }
                // The receiver keeps this group's access type so broadcasts can show or hide the
                // tip; it is registered on the activity and unregistered in onDestroy.
                accessReceiver = SecurityAccessReceiver().apply {
                    setAccessType(accessTypes[groupId]!!)
                    val intentFilter = IntentFilter().apply {
                        addAction("com.miui.securitycenter.SECURITY_ACCESS_CHANGE")
                    }
                    ContextCompat.registerReceiver(activity!!, this, intentFilter, 4)
                }
            }
        }
        activityManager = Application.getInstance().getSystemService("activity") as ActivityManager
        appOpsManager = Application.getInstance().getSystemService("appops") as AppOpsManager
        permTipsPreference = findPreference(KEY_PERM_TIPS)
        initPermissionPreferences()
        initCheckBoxes()
        // Runs on the main thread except inside loadPermissionDescriptions, which switches to IO;
        // the description is set first, then the checkbox states.
        lifecycleScope.launch {
            permTipsPreference?.let { updateSecurityTip(it) }
            loadCheckBoxStates()
        }
    }

    /**
     * Unregisters only when the receiver was created in onCreatePreferences.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity != null && accessReceiver != null) {
            activity!!.unregisterReceiver(accessReceiver)
        }
    }

    /**
     * The type checkbox and the independent storage box share this listener, so the storage key is
     * kept out of the type switch and handled on its own. Returning true lets the preference keep
     * its new checked state.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (preference.key != SCOPED_STORAGE_PREF_KEY) when (permissionType) {
            // Types 1 and 2 pass the current action along, so the location or related-permission
            // change matches the selected choice.
            1 -> MediaPermissionManager.setLocationPermission(requireContext(), packageInfo!!, newValue as Boolean, permissionAction)
            2 -> MediaPermissionManager.setRelatedPermissions(requireContext(), packageInfo!!, permissionIds, newValue as Boolean, permissionAction)
            3 -> onCheckBoxChanged(PermissionManager.PERM_ID_GALLERY_RESTRICTION, newValue as Boolean)
            4 -> onCheckBoxChanged(PermissionManager.PERM_ID_SOCIALITY_RESTRICTION, newValue as Boolean)
            // Type 5 maps checked to action 2 and unchecked to 6 on the clipboard permission, then
            // reports it.
            5 -> {
                val action = if (newValue as Boolean) 2 else 6
                PermissionManager.getInstance(context).setApplicationPermission(PermissionManager.PERM_ID_READ_CLIPBOARD, action, UserUtils.getUserId(
                    appPermissionInfo.uid), arrayOf(pkgName))
                reportPermissionAction(action)
            }
        }
        if (preference.key == SCOPED_STORAGE_PREF_KEY) {
            handleIndependentStorageChange(newValue as Boolean)
        }
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // An unknown key yields the current action and so falls into the early return below.
        val action = when (preference.key) {
            "permission_prompt" -> 2
            "permission_deny" -> 1
            "permission_foreground" -> 6
            "permission_always" -> 3
            else -> permissionAction
        }
        // Clicking the already selected choice does nothing.
        if (action == permissionAction) {
            return true
        }
        // The legacy confirm dialog is checked before the virtual warning, so an app that needs it
        // never reaches the warning here.
        if (needsRuntimeConfirm(action)) {
            showSettingsConfirmDialog(action)
            return true
        } else if (hasDataAccess && (action == 3 || action == 6)) {
            showVirtualPermissionWarning(action)
            return true
        }
        // Ids outside a supported group that are not storage ids are written directly, and the UI
        // is updated once, at the last id. The first group or storage id goes through
        // changePermissionWithDialog instead and the loop returns there; its callback applies the
        // action or restores the choices. Example: ids [A, S] with S a storage id write A
        // directly, then S's dialog decides, and applyPermissionAction waits for onApplied.
        for (permissionId in permissionIds) {
            if (!PermissionGroupHelper.isGroupSupported(permissionId) && !PermissionGroupHelper.isExternalStoragePerm(permissionId)) {
                MediaPermissionManager.setPermissionForPackages(requireContext(), appPermissionInfo.packageName, userId, permissionId, action)
                requestPermissionChange(permissionId, action, false)
                if (permissionIds[permissionIds.size - 1] == permissionId) {
                    applyPermissionAction(action)
                }
                continue
            }
            MediaPermissionManager.changePermissionWithDialog(requireContext(), appPermissionInfo, packageInfo!!, userId, permissionId, action, object : PermissionCallback {
                override fun onApplied() {
                    applyPermissionAction(action)
                }

                override fun onCancelled() {
                    updateRadioButtons(getPermissionAction())
                }
            })
            return true
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // fromClick stays false, so resuming refreshes visibility without writing the location
        // app-op.
        updateVisibility()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreatePreferences, where it takes priority over the intent extra.
        outState.putInt(SAVE_PERMISSION_ACTION, permissionAction)
    }

    // 处理独立空间权限设置
    private fun handleIndependentStorageChange(granted: Boolean) {
        // Turning the box on applies at once; turning it off asks first. The box already holds
        // false while the dialog shows, so cancel and back set it to true again.
        if (granted) {
            showAppPermissionProgress(true)
        } else {
            AlertDialog.Builder(requireActivity(), R.style.app_manage_dialog).setTitle(R.string.attention).setMessage(R.string.scopes_storage_title_detail).setNegativeButton(R.string.scopes_storage_cancel) { _, _ ->
                independentStorageCheckBox?.isChecked = true
            }
            .setPositiveButton(R.string.ok) { _, _ -> showAppPermissionProgress(false) }
            .setOnCancelListener { independentStorageCheckBox?.isChecked = true }
            .show()

        }
    }

    // 加载各复选框的初始状态
    private suspend fun loadCheckBoxStates() {
        fun loadLocationState() {
            // Without fine location requested, the box is disabled and unchecked and no state is
            // read.
            if (!PermissionManager.ArrayUtils.contains(packageInfo?.requestedPermissions, "android.permission.ACCESS_FINE_LOCATION")) {
                checkBoxPreference.isEnabled = false
                checkBoxPreference.isChecked = false
                return
            }
            checkBoxPreference.isChecked = MediaPermissionManager.isLocationAllowed(checkBoxPreference.context, packageInfo!!)
        }
        suspend fun loadSocialityState() {
            checkBoxPreference.setTitle(getString(R.string.permission_social_restriction_new_title))
            checkBoxPreference.setSummary(getString(R.string.permission_social_restriction_new_summary))
            // The two packages named by these string resources are shown as checked and can't be
            // changed.
            if (getString(R.string.img_search_app_package_name) == pkgName || getString(R.string.img_search_app_package_name_extra) == pkgName) {
                checkBoxPreference.isChecked = true
                checkBoxPreference.isEnabled = false
                return
            }
            checkBoxPreference.isChecked = PermissionUtils.isPermissionGranted(requireContext(), pkgName, userId, listOf(PermissionManager.PERM_ID_SOCIALITY_RESTRICTION))
        }
        // Type 0 returns before the change listener is attached, so there is no extra checkbox
        // behaviour; every other type sets its own title and summary and reads the current grant
        // state into the box.
        if (permissionType <= 0) return

        checkBoxPreference.onPreferenceChangeListener = this

        when (permissionType) {
            1 -> {
                checkBoxPreference.setTitle(getString(R.string.always_request_accurate_location))
                checkBoxPreference.setSummary(getString(R.string.always_request_accurate_location_summary))
                loadLocationState()
            }
            2 -> {
                checkBoxPreference.setTitle(getString(R.string.gallery_read_image_video_audio_title))
                // The summary mentions phone info only when that id is among the permissions.
                checkBoxPreference.setSummary(
                        if (permissionIds.contains(PermissionManager.PERM_ID_PHONEINFO)) getString(
                                R.string.gallery_read_image_video_audio_summary_read_phone
                        ) else getString(R.string.gallery_read_image_video_audio_summary_read)
                )
                checkBoxPreference.isChecked = MediaPermissionManager.hasRelatedPermissionOp(
                        requireContext(), packageInfo!!.applicationInfo!!.packageName, packageInfo!!.applicationInfo!!.uid, permissionIds
                )
            }
            3 -> {
                checkBoxPreference.setTitle(getString(R.string.permission_gallery_restriction_title))
                checkBoxPreference.setSummary(getString(R.string.permission_gallery_restriction_summary))
                checkBoxPreference.isChecked = PermissionUtils.isPermissionGranted(requireContext(), pkgName, userId, listOf(PermissionManager.PERM_ID_GALLERY_RESTRICTION))
            }
            4 -> {
                loadSocialityState()
                // 低于 T 的系统额外提供相册限制开关
                if (!SdkLevel.isAtLeastT()) {
                    val galleryBox = CheckBoxPreference(checkBoxPreference.preferenceManager.context)
                    galleryBox.key = "less_t_compact_gallery_box"
                    galleryBox.setTitle(getString(R.string.permission_gallery_restriction_title))
                    galleryBox.setSummary(getString(R.string.permission_gallery_restriction_summary))
                    // This extra box writes its own action directly: checked gives 3, unchecked
                    // gives 2.
                    galleryBox.setOnPreferenceChangeListener { _, newValue ->
                        PermissionManager.getInstance(galleryBox.context).setApplicationPermission(PermissionManager.PERM_ID_GALLERY_RESTRICTION, if (newValue as Boolean) 3 else 2, userId, arrayOf(pkgName))
                        true
                    }
                    checkBoxCategory.addPreference(galleryBox)
                    galleryBox.isChecked = PermissionUtils.isPermissionGranted(requireContext(), pkgName, userId, listOf(PermissionManager.PERM_ID_GALLERY_RESTRICTION))
                }
            }
            5 -> {
                checkBoxPreference.setTitle(getString(R.string.floating_window_monitor_title))
                checkBoxPreference.setSummary(getString(R.string.floating_window_monitor_title_summary))

                // Checked only when the clipboard action is 2 and the clipboard feature flag is
                // on.
                checkBoxPreference.isChecked = appPermissionInfo.permissionToAction[PermissionManager.PERM_ID_READ_CLIPBOARD] == 2 && PermissionFeatureFlags.supportsClipboardSettings
            }
        }

    }

    /**
     * Checked writes action 3 and unchecked writes 2 for the given restriction id.
     */
    private fun onCheckBoxChanged(permId: Long, newValue: Boolean) {
        PermissionManager.getInstance(context).setApplicationPermission(permId, if (newValue) 3 else 2, userId, arrayOf(pkgName))
    }

    // 根据当前权限动作刷新复选框的显示
    private fun updateVisibility(fromClick: Boolean = false) {
        when (permissionType) {
            1 -> {
                if (!(permissionAction == 1 || permissionAction == 2)) {
                    checkBoxCategory.isVisible = true
                    checkBoxPreference.isVisible = true
                    if (fromClick) {
                        if (PermissionManager.ArrayUtils.contains(packageInfo?.requestedPermissions, "android.permission.ACCESS_FINE_LOCATION")) {
                            // Only a click writes the location app-op from the box state, so
                            // onResume never overwrites it.
                            MediaPermissionManager.setAppOpsMode(requireContext(), packageInfo!!, checkBoxPreference.isChecked)
                        }
                    }
                } else {
                    checkBoxCategory.isVisible = false
                    if (PermissionManager.ArrayUtils.contains(packageInfo?.requestedPermissions, "android.permission.ACCESS_FINE_LOCATION")) {
                        postCheckBoxUpdate { checkBoxPreference.isChecked = false }
                    }
                }
            }
            2 -> {
                if (!(permissionAction == 1 || permissionAction == 2)) {
                    checkBoxCategory.isVisible = true
                    checkBoxPreference.isVisible = true
                } else {
                    checkBoxCategory.isVisible = false
                    postCheckBoxUpdate { checkBoxPreference.isChecked = true }
                }
            }
            else -> {
                if (permissionType == 3 || permissionType == 4) {
                    val visible = permissionAction != 1
                    checkBoxCategory.isVisible = visible
                    checkBoxPreference.isVisible = visible
                } else if (permissionType == 5) {
                    val visible = PermissionFeatureFlags.supportsClipboardSettings && permissionAction != 1
                    checkBoxCategory.isVisible = visible
                    checkBoxPreference.isVisible = visible
                    if (permissionAction == 1) {
                        postCheckBoxUpdate { checkBoxPreference.isChecked = false }
                    }
                }
            }
        }
        // The category is shown if either the type box or the storage box needs it; e.g. type 0
        // with external storage in the ids and action 6 shows the category because of the storage
        // box.
        val showIndependentStorage =
            SecurityCompact.supportsIndependentStorage(requireContext(), packageInfo) && permissionIds.contains(PermissionManager.PERM_ID_EXTERNAL_STORAGE) && permissionAction != 1 && permissionAction != 2
        checkBoxCategory.isVisible = checkBoxCategory.isVisible || showIndependentStorage
        independentStorageCheckBox?.isVisible = showIndependentStorage

    }

    /**
     * For type 2 with deny or prompt and the box checked, setVirtualPermission is tried first, and
     * a true result skips the normal write. Otherwise the action goes through
     * PermissionActionHelper with the required-permission filter; oldSdk is true only from the
     * legacy confirm dialog.
     */
    private fun requestPermissionChange(permissionId: Long, permissionAction: Int, oldSdk: Boolean) {
        if (permissionType == 2 && (permissionAction == 1 || permissionAction == 2)) {
            if (checkBoxPreference.isChecked) {
                if (MediaPermissionManager.setVirtualPermission(requireContext(), packageInfo!!, permissionId, false, permissionAction)) {
                    return
                }
            }
        }
        PermissionActionHelper.setAppPermission(activity, pkgName, userId, permissionId, false, permissionAction, getRequiredPermissionFilter(), oldSdk)
    }

    // 系统更新过的应用，只对其声明的必要权限生效
    private fun getRequiredPermissionFilter(): PermissionFilter? {
        // Returns null, meaning no filter, unless the feature flag allows it and bit 0x80 of the
        // app flags is set.
        val isUpdatedSystemApp = !PermissionFeatureFlags.DISABLE_REQUIRED_PERMISSIONS && (packageInfo!!.applicationInfo!!.flags and 0x80) != 0
        var requiredPermissions: List<String>? = null
        if (!isUpdatedSystemApp) {
            return null
        }
        val installedPackageInfo = requireActivity().packageManager.getPackageInfo(pkgName, 2101440)
        val adapted = RequiredPermissionsUtil.isAdaptedRequiredPermissionsOnData(context, installedPackageInfo)
        if (adapted) {
            requiredPermissions = RequiredPermissionsUtil.retrieveRequiredPermissions(installedPackageInfo.applicationInfo)
        }
        // If the package isn't adapted or no list was read, every id passes. Otherwise an id
        // passes only if a required permission name maps to it in RUNTIME_PERMISSIONS; e.g.
        // required names mapping to ids 5 and 9 let only 5 and 9 through.
        return PermissionFilter { permissionId ->
            if (!adapted) {
                return@PermissionFilter true
            }
            val permissions = requiredPermissions ?: return@PermissionFilter true
            for (permission in permissions) {
                val runtimePermissions = RequiredPermissionsUtil.RUNTIME_PERMISSIONS
                if (runtimePermissions.containsKey(permission)) {
                    if (runtimePermissions[permission] == permissionId) {
                        return@PermissionFilter true
                    }
                }
            }
            false
        }
    }

    /**
     * Runs on IO; besides returning the id-to-description map from CtaPermissionUtils it sets
     * hasDataAccess, which onPreferenceClick reads later.
     */
    private suspend fun loadPermissionDescriptions(mPkgName: String): HashMap<Long, String> = withContext(Dispatchers.IO) {
        hasDataAccess = PermissionUtils.hasVirtualPermissionTip(context, mPkgName, userId, virtualPermissionIds)
        CtaPermissionUtils.getPermissionDescriptions(context, mPkgName)
    }

    /**
     * Keeps the order of the input list.
     */
    private fun filterVirtualPermissions(list: ArrayList<Long>): ArrayList<Long> {
        val visibleIds = ArrayList<Long>()
        list.forEach {
            if (PermissionManager.virtualMap.containsKey(it) && !isVirtualPermissionHidden(pkgName, it)) {
                visibleIds.add(it)
            }
        }
        return visibleIds
    }

    /**
     * A package is hidden from every virtual permission through doNotUseVirtualPermission, or from
     * a single id through hidePartVirtualPermission.
     */
    private fun isVirtualPermissionHidden(packageName: String, permissionId: Long): Boolean {
        if (PermissionManager.doNotUseVirtualPermission.contains(packageName)) {
            return true
        }
        val hidePartVirtualPermission = PermissionManager.hidePartVirtualPermission
        if (hidePartVirtualPermission.containsKey(permissionId)) {
            val hidingPackages = hidePartVirtualPermission[permissionId]
            if (hidingPackages != null && hidingPackages.contains(packageName)) {
                return true
            }
        }
        return false
    }

    /**
     * Clipboard never offers always allow; otherwise the first id alone decides.
     */
    private fun supportsAlwaysAllow(): Boolean {
        if (permissionIds.contains(PermissionManager.PERM_ID_READ_CLIPBOARD)) {
            return false
        }
        return PermissionManager.getInstance(context).supportAlwaysAllow(permissionIds[0], pkgName)
    }

    /**
     * For a group-supported first id, foreground shows only for a target SDK below 33 that
     * requests READ or WRITE_EXTERNAL_STORAGE while legacy storage isn't restricted. Any other
     * first id shows it when bit 0x40 is set in its permission info flags.
     */
    private fun isForegroundPermissionVisible(): Boolean {
        if (PermissionGroupHelper.isGroupSupported(permissionIds[0])) {
            if (packageInfo!!.applicationInfo!!.targetSdkVersion < 33) {
                val readPermissions = packageInfo!!.requestedPermissions
                if (readPermissions != null && readPermissions.isNotEmpty()) {
                    for (permission in packageInfo!!.requestedPermissions!!) {
                        if ("android.permission.READ_EXTERNAL_STORAGE" == permission || "android.permission.WRITE_EXTERNAL_STORAGE" == permission) {
                            return !CtaPermissionUtils.isLegacyStorageRestricted(context)
                        }
                    }
                }
            }
            return false
        }
        val pm = PermissionManager.getInstance(context)
        val permissionInfo = pm.getPermissionForId(permissionIds[0])
        return permissionInfo != null && (permissionInfo.flags and 0x40) != 0
    }

    /**
     * Read by the dialog callbacks to put the choices back on the current action.
     */
    fun getPermissionAction() = permissionAction

    /**
     * Three group ids have tip titles; any other group gives an empty string.
     */
    private val groupTitle: String
        get() = when (groupId) {
            16384 -> getString(R.string.permission_management_new_network_access_title)
            8 -> getString(R.string.permission_management_new_sms_access_title)
            4096 -> getString(R.string.permission_management_new_common_access_title)
            else -> ""
        }

    /**
     * Precedence: accurate location (type 1, which also needs coarse location requested), then
     * clipboard (5), then storage or visual media without scoped storage (4 if external storage is
     * in the list, else 3), then any visible virtual id (2); otherwise the type stays 0. A
     * location id without coarse location falls through to the later checks.
     */
    private fun initCheckBoxes() {
        checkBoxCategory = findPreference<Preference>(KEY_CATEGORY)!! as PreferenceCategory
        checkBoxPreference = findPreference<Preference>(KEY_CHECK_BOX)!! as CheckBoxPreference
        if (permissionIds.contains(PermissionManager.PERM_ID_LOCATION) && PermissionFeatureFlags.supportsAccurateLocation(context, packageInfo)) {
            if (PermissionManager.ArrayUtils.contains(packageInfo?.requestedPermissions, "android.permission.ACCESS_COARSE_LOCATION")) {
                permissionType = 1
                finishCheckBoxes()
                return
            }
        }
        if (permissionIds.contains(PermissionManager.PERM_ID_READ_CLIPBOARD)) {
            permissionType = 5
        } else if (permissionIds.contains(PermissionManager.PERM_ID_EXTERNAL_STORAGE) || permissionIds.contains(PermissionGroupHelper.visualPermId)) {
            if (PermissionGroupHelper.getScopedStorageLevel(requireContext(), packageInfo!!.applicationInfo) == PermissionGroupHelper.ScopedStorageLevel.NO_SCOPED_STORAGE) {
                permissionType = if (permissionIds.contains(PermissionManager.PERM_ID_EXTERNAL_STORAGE)) 4 else 3
            }
        } else if (virtualPermissionIds.isNotEmpty()) {
            permissionType = 2
        }
        finishCheckBoxes()
    }

    // 初始化独立存储空间开关
    private fun finishCheckBoxes() {
        val checkBox = findPreference<CheckBoxPreference>(SCOPED_STORAGE_PREF_KEY)
        if (checkBox != null) {
            checkBox.onPreferenceChangeListener = this
            // Checked exactly when the op mode is 1, the value showAppPermissionProgress writes
            // when enabling.
            checkBox.isChecked = AppOpsManagerCompat.checkOpNoThrow(appOpsManager, 10047, packageInfo!!.applicationInfo!!.uid, pkgName) == 1
        }
        independentStorageCheckBox = checkBox
    }

    /**
     * Each choice preference gets this fragment as click listener and its visibility from the
     * rules below; the current action is then checked.
     */
    private fun initPermissionPreferences() {
        denyPreference = findPreference<SingleChoicePreference>(KEY_PERM_DENY)?.apply {
            onPreferenceClickListener = this@PermissionAppsModifyFragment
        }

        promptPreference = findPreference<SingleChoicePreference>(KEY_PERM_PROMPT)?.apply {
            onPreferenceClickListener = this@PermissionAppsModifyFragment
            isVisible = shouldShowPromptOption()
        }
        foregroundPreference = findPreference<SingleChoicePreference>(KEY_PERM_FOREGROUND)
            ?.apply {
                onPreferenceClickListener = this@PermissionAppsModifyFragment
                // With the shake feature on and shake as the first id, the foreground choice is
                // always shown with its own title and summary.
                if (PermissionFeatureFlags.SUPPORT_SHAKE_PERMISSION && PermissionManager.PERM_ID_SHAKE == permissionIds[0]) {
                    summary = getString(R.string.perm_call_accessibility_service_open_summary, 8)
                    isVisible = true
                    setTitle(getString(R.string.shake_permission_title))
                } else {
                    isVisible = isForegroundPermissionVisible()
                }
            }

        alwaysPreference = findPreference<SingleChoicePreference>(KEY_PERM_ALWAYS)?.apply {
            onPreferenceClickListener = this@PermissionAppsModifyFragment
            isVisible = supportsAlwaysAllow()
        }
        updateRadioButtons(permissionAction)
    }

    // 旧版本应用（targetSdk < 23）改为非始终允许前需要确认
    private fun needsRuntimeConfirm(selectAction: Int) = selectAction != 3 && packageInfo!!.applicationInfo!!.targetSdkVersion < 23 && permissionIds.any { PermissionUtils.isLegacyRuntimePermission(it) }


    /**
     * Cancel and back put the choices back on the current action. Confirming writes every id
     * directly with oldSdk true, skipping the group dialog path, and applies the action once at
     * the last id.
     */
    private fun showSettingsConfirmDialog(aimAction: Int) {
        AlertDialog.Builder(requireContext()).setMessage(R.string.missing_runtime_permission_title).setNegativeButton(R.string.cancel) { _, _ ->
            updateRadioButtons(permissionAction)
        }
        .setPositiveButton(R.string.app_manager_set_action) { _, _ ->
            for (permissionId in permissionIds) {
                MediaPermissionManager.setPermissionForPackages(requireContext(), appPermissionInfo.packageName, userId, permissionId, aimAction)
                requestPermissionChange(permissionId, aimAction, true)
                if (permissionIds[permissionIds.size - 1] == permissionId) {
                    applyPermissionAction(aimAction)
                }
            }
        }
        .setOnCancelListener { updateRadioButtons(permissionAction) }
        .show()

    }

    /**
     * Apps targeting below 23 never get the prompt choice. The visual media id with target 33 or
     * higher on U or later always gets it. Otherwise the first runtime permission name whose
     * mapped id equals the group id (storage for group-supported ids) must be in
     * runtimePermissionNames; no matching name means no prompt.
     */
    private fun shouldShowPromptOption(): Boolean {
        if ((packageInfo!!.applicationInfo!!.targetSdkVersion < 23)
        ) {
            return false
        }
        if (permissionIds[0] == PermissionGroupHelper.visualPermId && packageInfo!!.applicationInfo!!.targetSdkVersion >= 33 && SdkLevel.isAtLeastU()) {
            return true
        }
        val permissionGroupId = if (PermissionGroupHelper.isGroupSupported(permissionIds[0])) PermissionManager.PERM_ID_EXTERNAL_STORAGE else permissionIds[0]
        val filteredMap = RequiredPermissionsUtil.RUNTIME_PERMISSIONS.filterValues { it == permissionGroupId }
        if (MediaPermissionManager.runtimePermissionNames.contains(filteredMap.keys.firstOrNull())) {
            return true
        }
        return false
    }

    /**
     * Every id gets the same action in the reported map. isRequestsForeground turns on when the
     * target is below 33 and any id is group-supported or storage. An action other than 3 or 6
     * with location, video or audio recording among the ids also sends a revoke notice first.
     */
    private fun reportPermissionAction(permissionAction: Int) {
        val arrayMap = ArrayMap<Long, Int>()
        var requestedForeground = false
        var isRequestsForeground = false
        for (permissionId in permissionIds) {
            arrayMap[permissionId] = permissionAction
            val targetSdkVersion = packageInfo!!.applicationInfo!!.targetSdkVersion
            if (targetSdkVersion < 33 && (PermissionGroupHelper.isGroupSupported(permissionId) || PermissionGroupHelper.isExternalStoragePerm(permissionId))) {
                isRequestsForeground = true
            }
            requestedForeground = if (!requestedForeground && permissionAction != 3 && permissionAction != 6 && (permissionId == PermissionManager.PERM_ID_LOCATION || permissionId == PermissionManager.PERM_ID_VIDEO_RECORDER || permissionId == PermissionManager.PERM_ID_AUDIO_RECORDER)) {
                true
            } else {
                requestedForeground
            }
        }
        if (requestedForeground) {
            PermissionStateNotifier.notifyPermissionRevoked(context, packageInfo!!.applicationInfo!!.packageName)
        }
        // The virtual flag reported is true only for type 2 with its box checked.
        PermissionRepository.getInstance().postLoadEvent(appPermissionInfo.packageName, UserUtils.getUserId(
            appPermissionInfo.uid),
            arrayMap,
            permissionType == 2 && checkBoxPreference.isChecked,
            isRequestsForeground
        )
    }

    /**
     * Fixed order: store the action, refresh visibility as a click (which may write the location
     * app-op), check the matching choice, then report; the dialog and callback paths all end here.
     */
    internal fun applyPermissionAction(action: Int) {
        permissionAction = action
        updateVisibility(true)
        updateRadioButtons(permissionAction)
        reportPermissionAction(permissionAction)
    }


    // A confirmed request applies the action it was made for (the request code).
    internal fun handleModifyResult(requestCode: Int) {
        applyPermissionAction(requestCode)
    }

    /**
     * Runs the update 20 ms later on the decor view; with no activity or window, nothing runs.
     */
    private fun postCheckBoxUpdate(setCheckBoxState: () -> Unit) {
        activity?.window?.decorView?.postDelayed({ setCheckBoxState() }, 20)
    }

    /**
     * The package is force-stopped before the mode change. The dialog starts at 10, the op mode is
     * written on IO (1 to enable, 0 to disable), and back on the main thread it jumps to 100 and
     * is dismissed if still showing. The coroutine is tied to the fragment lifecycle.
     */
    private fun showAppPermissionProgress(isOpen: Boolean) {
        AppManageUtils.forceStopPackage(activityManager, pkgName, userId)
        val progressDialog = ProgressDialog(activity).apply {
            setMessage(getString(if (isOpen) R.string.permission_independent_storage_enable_progress else R.string.permission_independent_storage_disable_progress))
            setMax(100)
            setProgressStyle(1)
            show()
            setProgress(10)
        }
        lifecycleScope.launch(Dispatchers.IO) {
            AppOpsManagerCompat.setMode(appOpsManager, 10047, packageInfo!!.applicationInfo!!.uid, pkgName, if (isOpen) 1 else 0)
            withContext(Dispatchers.Main) {
                progressDialog.run {
                    setProgress(100)
                    if (isShowing) dismiss()
                }
            }
        }
    }

    /**
     * Cancel and back reapply the current action, which restores the choices and reports it again.
     * Confirming writes direct ids: visible virtual ids get action 7 and check the type box,
     * others get the chosen action. The first group or storage id hands off to the dialog path and
     * returns, which skips the hasDataAccess reset below.
     */
    private fun showVirtualPermissionWarning(aimAction: Int) {
        val alertDialog = AlertDialog.Builder(requireContext()).setTitle(R.string.permission_virtual_permission_pre_dialog_title).setMessage(R.string.permission_virtual_permission_pre_dialog_summary).setNegativeButton(R.string.permission_virtual_permission_pre_dialog_cancel) { _, _ ->
            applyPermissionAction(permissionAction)
        }
        .setOnCancelListener { applyPermissionAction(permissionAction) }
        .setPositiveButton(R.string.permission_virtual_permission_pre_dialog_button) { _, _ ->
            for (permissionId in permissionIds) {
                if (!PermissionGroupHelper.isGroupSupported(permissionId) && !PermissionGroupHelper.isExternalStoragePerm(permissionId)) {
                    MediaPermissionManager.setPermissionForPackages(requireContext(), appPermissionInfo.packageName, userId, permissionId, aimAction)
                    if (PermissionManager.virtualMap.containsKey(permissionId) && !isVirtualPermissionHidden(pkgName, permissionId)) {
                        PermissionManagerCompat.setApplicationPermissionWithVirtual(PermissionManager.getInstance(context), userId, permissionId, 7, 2, pkgName)
                        checkBoxPreference.isChecked = true
                    } else {
                        PermissionManagerCompat.setApplicationPermissionWithVirtual(PermissionManager.getInstance(context), userId, permissionId, aimAction, 2, pkgName)
                    }
                    if (permissionIds[permissionIds.size - 1] == permissionId) {
                        applyPermissionAction(aimAction)
                    }
                    continue
                }
                MediaPermissionManager.changePermissionWithDialog(requireContext(), appPermissionInfo, packageInfo!!, userId, permissionId, aimAction, object : PermissionCallback {
                    override fun onApplied() {
                        applyPermissionAction(aimAction)
                    }

                    override fun onCancelled() {
                        updateRadioButtons(getPermissionAction())
                    }
                })
                return@setPositiveButton
            }
            hasDataAccess = false
            PermissionUtils.onVirtualPermissionConfirmed(context, userId, pkgName, permissionIds)
        }
            // The extra comment line is added when at least one id is a visible virtual
            // permission.
            alertDialog.run {
                for (permissionId in permissionIds) {
                    if (PermissionManager.virtualMap.containsKey(permissionId) && !isVirtualPermissionHidden(pkgName, permissionId)) {
                        setComment(R.string.permission_virtual_permission_pre_dialog_comment)
                        break
                    }
                }
            }
            alertDialog.create().show()

    }

    /**
     * The tip is hidden first and shown again only for prompt or deny while accessTipShown is set;
     * an action outside 1, 2, 3 and 6 checks nothing.
     */
    private fun updateRadioButtons(action: Int) {
        securityAccessTip?.isVisible = false
        when (action) {
            2 -> {
                promptPreference?.isChecked = true
                if (accessTipShown) {
                    securityAccessTip?.isVisible = true
                }
            }
            6 -> foregroundPreference?.isChecked = true

            3 -> alwaysPreference?.isChecked = true

            1 -> {
                denyPreference?.isChecked = true
                if (accessTipShown) {
                    securityAccessTip?.isVisible = true
                }
            }
        }
    }

    /**
     * Uses the first id's description, blank treated as empty. Labels of apps sharing the uid are
     * joined with no separator. Example: description D with shared labels L gives the combined
     * format of D and the shared-uid text; no labels gives D alone; labels without a description
     * give the shared-uid text alone. An empty result hides the preference.
     */
    private suspend fun updateSecurityTip(permissionDescPreference: PermTipsPreference) {
        var permDesc = loadPermissionDescriptions(pkgName)[permissionIds[0]]

        if (permDesc == null || TextUtils.isEmpty(permDesc) || TextUtils.isEmpty(permDesc.trim())) {
            permDesc = ""
        }
        var sharedUidApps = ""
        for (item in getSharedUidPackages(context)) {
            val text = ActivityLauncher.getAppLabel(context, item)
            sharedUidApps += text
        }
        var sharedUidAppsDesc = permDesc
        if (!TextUtils.isEmpty(sharedUidApps)) {
            sharedUidAppsDesc =
                    String.format(getString(R.string.cta_shared_uid_app_desc), sharedUidApps)
            if (!TextUtils.isEmpty(permDesc)) {
                sharedUidAppsDesc = String.format(
                        getString(R.string.cta_desc_with_shred_uid_app_desc), permDesc, sharedUidAppsDesc
                )
            }
        }
        val allDesc = sharedUidAppsDesc
        if (!TextUtils.isEmpty(allDesc)) {
            permissionDescPreference.setTitle(allDesc)
            permissionDescPreference.isVisible = true
        } else {
            permissionDescPreference.isVisible = false
        }
    }

    /**
     * Only on non-international builds, with context and package info present, and when
     * shouldShowSharedUidApps agrees. Returns the other packages on the uid when more than one
     * shares it; an exception is logged and yields what was collected before it.
     */
    private fun getSharedUidPackages(context: Context?): ArrayList<String> {
        val result = ArrayList<String>()
        // CTA框架检查
        if (!Build.IS_INTERNATIONAL_BUILD && context != null && packageInfo != null) {
            if (!ActivityLauncher.shouldShowSharedUidApps(packageInfo!!.applicationInfo)) {
                return result
            }
            val pm = context.packageManager
            try {
                val packages = pm.getPackagesForUid(packageInfo!!.applicationInfo!!.uid)
                if (packages != null && packages.size > 1) {
                    for (sharedPackage in packages) {
                        if (pkgName == sharedPackage) {
                            continue
                        }
                        result.add(sharedPackage)
                    }
                    return result
                }
            } catch (e: Exception) {
                Log.e("AppPermissionModify", "addViewForShareUidApps error")
            }

        }
        return result
    }

    /**
     * Keeps the access type of this fragment's group and reacts to access-change broadcasts for
     * this package only.
     */
    inner class SecurityAccessReceiver : BroadcastReceiver() {
        private var accessType = 0

        fun setAccessType(type: Int) {
            accessType = type
        }

        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.extras == null) {
                return
            }
            val broadcastPackage: String? = intent.extras!!.getString("package")
            val accessTypes =
                intent.extras!!.getIntegerArrayList("data_access_type_list")
            if (broadcastPackage == pkgName && accessTypes != null) {
                // A list as long as didAttempt turns the tip off entirely.
                if (accessTypes.size == SecurityAccessProvider.didAttempt.size) {
                    accessTipShown = false
                    securityAccessTip?.isVisible = false
                    return
                }
                // Otherwise a list containing this group's type turns the tip on, visible only
                // while deny or prompt is selected.
                if (accessTypes.contains(accessType)) {
                    accessTipShown = true
                    if ((denyPreference?.isChecked == true) || (promptPreference?.isChecked == true)) {
                        securityAccessTip?.isVisible = true
                    }
                }
            }
        }
    }

    /**
     * Keys passed to findPreference for the perm_apps_modify resource; GROUP_SMS_PHONE matches the
     * SMS branch of groupTitle.
     */
    companion object {
        private const val SAVE_PERMISSION_ACTION = "save_permission_action"
        private const val KEY_CATEGORY = "category"
        private const val KEY_PERM_DENY = "permission_deny"
        private const val KEY_PERM_PROMPT = "permission_prompt"
        private const val KEY_PERM_ALWAYS = "permission_always"
        private const val KEY_PERM_FOREGROUND = "permission_foreground"
        private const val KEY_PERM_TIPS = "permission_desc"
        private const val KEY_CHECK_BOX = "perm_detail_checkbox"
        private const val SCOPED_STORAGE_PREF_KEY = "app_management_for_independent_storage"

        private const val SECURITY_ACCESS_TIP_KEY = "security_access_tip"

        private const val GROUP_SMS_PHONE = 8
    }
}

/**
 * Sets the dialog to 30 on the main thread, runs the isolated-app query only when closing and logs
 * the count, then on the main thread sets 100, dismisses and writes op mode 1 or 0. The middle
 * step runs on the caller's dispatcher.
 */
internal suspend fun PermissionAppsModifyFragment.recoverIsolate(
    openOrClose: Boolean,
    mProgressDialog: ProgressDialog
) {
    withContext(Dispatchers.Main) {
        mProgressDialog.setProgress(30)
    }
    if (!openOrClose) {
        val count = SecurityCompact.queryIsolatedApp(this.packageInfo!!.applicationInfo!!.packageName, this.packageInfo!!.applicationInfo!!.uid, false, true)
        Log.w("FileSandboxManager","progressRecoverIsolate open: false , result file count: $count")
    }
    withContext(Dispatchers.Main) {
        mProgressDialog.setProgress(100)
        mProgressDialog.dismiss()
        AppOpsManagerCompat.setMode(
            appOpsManager,
            10047,
            this@recoverIsolate.packageInfo!!.applicationInfo!!.uid,
            this@recoverIsolate.pkgName,
            if (openOrClose) 1 else 0
        )
        Log.w("FileSandboxManager","User has set {${this@recoverIsolate.pkgName},${userId}} isolate state: $openOrClose")
    }
}

/**
 * On grant, the request code is applied as the action; on denial the current action is reapplied,
 * which restores the choices and reports it again.
 */
internal class ModifyCallback(private val mFragment: PermissionAppsModifyFragment, private val mRequestCode: Int) :
    PermissionCallback {

    override fun onGranted() {
        mFragment.handleModifyResult(mRequestCode)
    }

    override fun onDenied() {
        mFragment.applyPermissionAction(mFragment.permissionAction);
    }
}
