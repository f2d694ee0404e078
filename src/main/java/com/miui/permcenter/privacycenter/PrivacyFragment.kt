/*
 * Builds a privacy settings page from an XML preference resource, hiding or showing entries
 * through feature and user checks and handling clicks for the entries it registers itself.
 * Permission groups are read off the main thread by PermissionLoadTask, which onCreateView starts.
 * When the task finishes and the fragment is still added, the groups go into the "permissions"
 * category, and only then are the protection categories and image shown; onCreatePreferences hides
 * them at first. The task reaches the fragment only through a WeakReference and is cancelled in
 * onDestroyView. A content observer on the minors-mode setting re-checks the hide-app entry while
 * the fragment lives.
 */
package com.miui.permcenter.privacycenter

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.common.DeviceFeatureUtils
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.AccessibilityDelegateCompat
import androidx.preference.Preference
import app.wellenex.WelleNexUtils
import com.miui.appmanager.AppManageUtils
import com.miui.common.utils.ActionStatHelper
import com.miui.common.utils.UserUtils
import com.miui.devicepermission.editpermission.DevicePermissionSettingsActivity
import com.miui.idprovider.ui.OAIDAppSettingsActivity
import com.miui.idprovider.ui.legacy.OAIDSettingsActivityLegacy
import com.miui.permcenter.AppPermissionInfo
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permcenter.permissions.PermissionAppsEditorActivity
import com.miui.permcenter.privacycenter.ui.RecentBehaviorPreference
import com.miui.permcenter.settings.OtherPermissionsActivity
import com.miui.permcenter.settings.model.OneImagePreference
import com.miui.permcenter.settings.model.PrivacyProtectionBottomPreference
import com.miui.permission.PermissionGroupInfo
import com.miui.securitycenter.R
import com.miui.permcenter.compact.AppOpsUtilsCompat
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import miuix.appcompat.app.AlertDialog
import miuix.preference.PreferenceCategory
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import permission.PermissionUtil

/**
 * Clicks reach onPreferenceClick only for entries that initPreferences registers with this
 * listener. Permission entries built in addPermissionGroups carry just an intent, which the
 * preference starts by itself when clicked.
 */
class PrivacyFragment : PreferenceFragment(), Preference.OnPreferenceClickListener {
    private var permissionsCategory: PreferenceCategory? = null
    private var privacyProtectionCategory: PreferenceCategory? = null
    private var privacyProtectionBottomCategory: PreferenceCategory? = null
    private var privacyImagePref: OneImagePreference? = null
    private var recentBehaviorPref: RecentBehaviorPreference? = null
    private val secondSpaceComponent: ComponentName =
        ComponentName("com.miui.securitycore", "com.miui.securityspace.ui.activity.PrivateSpaceMainActivity")
    /**
     * Set to true only after registerMinorsObserver has registered the observer, so onDestroy
     * unregisters only what was registered.
     */
    private var mMinorsModeRegister = false
    private var mLoadTask: PermissionLoadTask? = null
    /**
     * Set to true by the load task's onPostExecute once the groups have been added. While it is
     * false, every onCreateView starts a new load.
     */
    private var mPermissionsLoaded = false
    /**
     * Handler() with no arguments binds to the looper of the thread that constructs the fragment,
     * so onChange runs on that thread. Each change re-evaluates whether the hide-app entry shows
     * for the current user.
     */
    private val observer: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            val textPreference = findPreference<TextPreference>("key_hide_app")
            textPreference?.setVisible(
                AppManageUtils.isJalsaRoAvailable(
                    textPreference!!.getContext(),
                    UserUtils.currentUserId()
                )
            )
        }
    }

    /**
     * The resource must be inflated before initPreferences looks up its keys. The three protection
     * views stay hidden until PermissionLoadTask.onPostExecute shows them, so they remain hidden
     * if the task is cancelled or the fragment is detached.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.privacy_settings)
        registerMinorsObserver()
        initPreferences()
        val privacyProtectionCategory =
            privacyProtectionCategory
        privacyProtectionCategory?.setVisible(false)
        val privacyProtectionBottomCategory =
            privacyProtectionBottomCategory
        privacyProtectionBottomCategory?.setVisible(false)
        val oneImagePreference = privacyImagePref
        oneImagePreference?.setVisible(false)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The load starts before the view is built, unless the groups were already added. A task
        // still running from an earlier view is cancelled inside startLoadTask, so at most one task
        // is tracked.
        if (!mPermissionsLoaded) {
            startLoadTask()
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle)
    }

    /**
     * context!! throws if the fragment has no context at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mMinorsModeRegister) {
            context!!.contentResolver.unregisterContentObserver(observer)
        }
    }

    /**
     * Cancelling makes AsyncTask skip onPostExecute, so mPermissionsLoaded stays false and the
     * next onCreateView loads again.
     */
    override fun onDestroyView() {
        mLoadTask?.cancel(true)
        super.onDestroyView()
    }

    /**
     * Returns true for the keys it fully handles. Launches for "key_second_space",
     * "key_oadi_settings" and "privacy_invisible_mode" are wrapped in try/catch, so a missing
     * target activity does not end the page.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "key_second_space" -> {
                val intent = Intent()
                intent.component = secondSpaceComponent
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            "key_pm_setting_more_info_title" -> {
                startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://privacy.example")))
                return true
            }

            "key_oadi_settings" -> {
                // initPreferences uses the same isSupportOAIDApps check to choose the title, so
                // the title and the activity launched always match.
                try {
                    startActivity(
                        if (AppOpsUtilsCompat.isSupportOAIDApps()) Intent(
                            requireContext(),
                            OAIDAppSettingsActivity::class.java
                        ) else Intent(requireContext(), OAIDSettingsActivityLegacy::class.java)
                    )
                } catch (e: Exception) {
                }
                return true
            }

            "key_security_dir" -> {
                showPrivateFolderDialog()
                return true
            }

            "privacy_invisible_mode" -> {
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.settings.InvisibleModeActivity"
                    )
                )
                // The "entrance" value is forwarded only when the fragment has arguments. If the
                // key is absent, a null extra is put.
                val arguments = arguments
                if (arguments != null) {
                    intent.putExtra("entrance", arguments.getString("entrance"))
                }
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            else -> return false
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        refreshRecentBehavior()
    }

    /**
     * Groups stay in the given order. Consecutive groups that share a displayOrder land in one
     * PreferenceCategory. For example, orders 1, 1, 2 give two categories holding two entries and
     * one entry.
     */
    private fun addPermissionGroups(
        groupInfos: List<PermissionGroupInfo>,
        otherPermissionInfos: List<PermissionGroupInfo>
    ) {
        val permissionsCategory =
            permissionsCategory
        val appContext = PermissionUtil.getNameType()
        var preferenceCategory: PreferenceCategory? = null
        var order = 0
        for (permissionGroup in groupInfos) {
            val otherPermissionGroup = permissionGroup
            // A new category starts whenever the display order changes
            if (order != otherPermissionGroup.displayOrder) {
                preferenceCategory = PreferenceCategory(context, null)
                order = otherPermissionGroup.displayOrder
                permissionsCategory?.addPreference(preferenceCategory)
            }
            // Group id 64 is left out when device permissions are unsupported. This check comes
            // after the category step, so that group's category has already been added.
            if (otherPermissionGroup.id == 64 && !PermissionFeatureFlags.isDevicePermissionSupported()) {
                continue
            }
            val permissionSettingTextPreference = TextPreference(requireContext())
            permissionSettingTextPreference.setLayoutResource(R.layout.permissionsettings_text_header)
            val permissionTitle = otherPermissionGroup.getName(PermissionUtil.getNameType())
            permissionSettingTextPreference.setTitle(permissionTitle)
            permissionSettingTextPreference.setIcon(
                appContext.resources.getDrawable(otherPermissionGroup.iconRes)
            )
            // The target depends on the group id. Id 64 opens DevicePermissionSettingsActivity. Id
            // 65536 opens OtherPermissionsActivity with the second-page list and an
            // AppPermissionInfo whose packageName is "other". Any other id opens the apps editor
            // for that group. The Serializable cast holds because PermissionLoadTask builds the
            // list as an ArrayList.
            val intent: Intent = if (otherPermissionGroup.id == 64) {
                Intent(activity, DevicePermissionSettingsActivity::class.java)
                    .putExtra("title", "from_security_center")
            } else if (otherPermissionGroup.id == 65536) {
                Intent(activity, OtherPermissionsActivity::class.java)
                    .putExtra("other_permission", otherPermissionInfos as Serializable)
                    .putExtra(
                        "extra_permission_info",
                        AppPermissionInfo().apply { packageName = "other" })
            } else {
                Intent(
                    activity,
                    PermissionAppsEditorActivity::class.java
                ).putExtra(":miui:starting_window_label", permissionTitle)
                    .putExtra("extra_permission_group", otherPermissionGroup)
                    .putExtra("extra_permission_name", permissionTitle)
            }
            // No click listener is set here, so clicking the preference starts this intent.
            permissionSettingTextPreference.setIntent(intent)
            preferenceCategory?.addPreference(permissionSettingTextPreference)
        }
    }

    /**
     * The dialog has only a positive button. Back or tapping outside closes it without opening
     * anything.
     */
    private fun showPrivateFolderDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dialog_safebox_need_prepare_title).setMessage(
                R.string.dialog_safebox_need_prepare_message
            ).setPositiveButton(R.string.btn_open_security_dir) { dialogInterface, which ->
                openPrivateFolder(dialogInterface, which)
            }
            .show()
    }

    /**
     * Starts the file explorer's PrivateFolderActivity. If it cannot start, the exception is
     * printed and nothing else happens.
     */
    private fun openPrivateFolder(dialogInterface: DialogInterface, which: Int) {
        val intent = Intent()
        intent.component = ComponentName(
            "com.android.fileexplorer",
            "com.android.fileexplorer.activity.PrivateFolderActivity"
        )
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelling an older task that is still running means only the newest task can add groups
     * through onPostExecute. execute() with no arguments runs the task on AsyncTask's default
     * serial executor.
     */
    private fun startLoadTask() {
        if (mLoadTask != null) {
            mLoadTask?.cancel(true)
        }
        val task = PermissionLoadTask(WeakReference(this))
        task.execute(*arrayOfNulls<Void>(0))
        mLoadTask = task
    }

    private fun initPreferences() {
        permissionsCategory = findPreference<PreferenceCategory>("permissions")
        privacyProtectionCategory = findPreference<PreferenceCategory>("privacy_protection_category")
        privacyProtectionBottomCategory =
            findPreference<PreferenceCategory>("privacy_protection_bottom_category")
        privacyImagePref = findPreference<OneImagePreference>("privacy_image")
        // The image is announced as enabled, with the cta_key_privacy_image_des string as its
        // description.
        privacyImagePref?.setAccessibilityDelegate(object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                view: View,
                accessibilityNodeInfoCompat: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat)
                accessibilityNodeInfoCompat.setEnabled(true)
                accessibilityNodeInfoCompat.setContentDescription(this@PrivacyFragment.getString(R.string.cta_key_privacy_image_des))
            }
        })
        recentBehaviorPref = findPreference<RecentBehaviorPreference>("recent_usage_pref")
        findPreference<TextPreference>("key_flares_settings")?.setVisible(DeviceFeatureUtils.isFeatureSupported())
        val textPreference = findPreference<Preference>("key_oadi_settings")
        if (textPreference != null) {
            textPreference.onPreferenceClickListener = this
            if (AppOpsUtilsCompat.isSupportOAIDApps()) {
                textPreference.setTitle(R.string.id_provider_settings)
            }
        }
        val secondSpace = findPreference<TextPreference>("key_second_space")
        if (secondSpace != null) {
            // If the secure setting is absent, it reads as 1, so the entrance counts as enabled.
            var isEnabled =
                Settings.Secure.getInt(
                    secondSpace.getContext().contentResolver,
                    "second_space_entrance_status",
                    1
                ) == 1
            val intent = Intent()
            intent.component = secondSpaceComponent
            // In child mode, both device support and the setting must be true. Otherwise only
            // support counts. Example: setting 0, not child mode, supported: isEnabled becomes
            // true.
            if (UserUtils.isChildMode()) {
                isEnabled = ActionStatHelper.isSecondSpaceSupported() && isEnabled
            } else {
                isEnabled = ActionStatHelper.isSecondSpaceSupported()
            }
            // Even when enabled, the entry shows only if some activity resolves for
            // secondSpaceComponent.
            secondSpace.setVisible(
                isEnabled && secondSpace.getContext().packageManager
                    .resolveActivity(intent, 0) != null
            )
            secondSpace.onPreferenceClickListener = this
        }
        val hideApp = findPreference<TextPreference>("key_hide_app")
        // The argument is evaluated only when hideApp is non-null, so hideApp!! cannot throw here.
        hideApp?.setVisible(
            AppManageUtils.isJalsaRoAvailable(
                hideApp!!.getContext(),
                UserUtils.currentUserId()
            )
        )
        val safeBox = findPreference<TextPreference>("key_security_dir")
        if (safeBox != null) {
            // Shown only when the safebox folder holds at least one entry; see hasSafeBoxFiles.
            safeBox.setVisible(hasSafeBoxFiles())
            safeBox.onPreferenceClickListener = this
        }
        val imeIncognito = findPreference<TextPreference>("privacy_input_mode")
        if (imeIncognito != null) {
            // Needs both the device feature and the ime-incognito flag.
            imeIncognito.setVisible(
                DeviceFeatureUtils.isFeatureSupported() && PermissionFeatureFlags.isImeIncognitoSupported
            )
        }
        val invisibleMode = findPreference<TextPreference>("privacy_invisible_mode")
        if (invisibleMode != null) {
            invisibleMode.setVisible(PermissionFeatureFlags.supportsMiuiStable)
            invisibleMode.onPreferenceClickListener = this
        }
        val mPmSettingPrivacyTitle =
            findPreference<Preference>("key_pm_setting_more_info_title")
        mPmSettingPrivacyTitle?.onPreferenceClickListener = this
        findPreference<PrivacyProtectionBottomPreference>("bottom_view")?.updateLayoutResource()
        val hideAppAgain = findPreference<TextPreference>("key_hide_app")
        hideAppAgain?.setVisible(
            AppManageUtils.isJalsaRoAvailable(
                hideAppAgain!!.getContext(),
                UserUtils.currentUserId()
            )
        )
        val more = findPreference<TextPreference>("key_more_privacy_func")
        if (more != null) {
            // Shown only when WelleNexUtils reports visible apps.
            more.setVisible(WelleNexUtils.hasVisibleApps())
        }
    }

    /**
     * Runs on every resume, so the recent-behavior entry is re-read each time the page comes back
     * to the front.
     */
    private fun refreshRecentBehavior() {
        if (recentBehaviorPref != null) {
            recentBehaviorPref?.refresh()
        }
    }

    /**
     * Registers only when hiding apps is possible for the current user and minors mode is allowed.
     * Passing false as notifyForDescendants means only changes to this exact settings URI trigger
     * onChange.
     */
    private fun registerMinorsObserver() {
        if (AppManageUtils.canHideApp(context, UserUtils.currentUserId()) && AppManageUtils.isMinorsModeAllowed(
                context
            )
        ) {
            mMinorsModeRegister = true
            context!!.contentResolver.registerContentObserver(
                Settings.Secure.getUriFor("minors_mode_enabled"),
                false,
                observer
            )
        }
    }

    /**
     * Returns false in child mode without touching storage. listFiles() returns null when the path
     * is not a readable directory, so a missing folder counts as empty. Hidden entries count
     * toward the size.
     */
    private fun hasSafeBoxFiles(): Boolean {
        if (UserUtils.isChildMode()) {
            return false
        }
        val listFiles = File(
            Environment.getExternalStorageDirectory(),
            "FileExplorer/.safebox"
        ).listFiles()
        return !(listFiles == null || listFiles.size == 0)
    }

    /**
     * A nested class without inner, so it holds no implicit reference to the fragment. The
     * WeakReference is its only link, and it does not keep a destroyed fragment alive.
     */
    private class PermissionLoadTask constructor(private val mFragment: WeakReference<PrivacyFragment>) :
        AsyncTask<Void?, Void?, Pair<List<PermissionGroupInfo>, List<PermissionGroupInfo>>>() {
        /**
         * Splits one list into two, each keeping the source order. A group with both flags set
         * appears in both lists, and a group with neither flag appears in neither.
         */
        override fun doInBackground(vararg voidArr: Void?): Pair<List<PermissionGroupInfo>, List<PermissionGroupInfo>>? {
            val permissionGroups = PermissionUtil.getPermissionGroups()
            val firstPageGroups: MutableList<PermissionGroupInfo> = ArrayList()
            for (permissionGroupInfo in permissionGroups) {
                if (permissionGroupInfo.isShowInFirstPage) {
                    firstPageGroups.add(
                        permissionGroupInfo
                    )
                }
            }
            val secondPageGroups: MutableList<PermissionGroupInfo> = ArrayList()
            for (otherPermissionGroupInfo in permissionGroups) {
                if (otherPermissionGroupInfo.isShowInSecondPage) {
                    secondPageGroups.add(otherPermissionGroupInfo)
                }
            }
            return Pair(firstPageGroups, secondPageGroups)
        }

        /**
         * Runs on the main thread. If the fragment was collected or is no longer added, the result
         * is dropped and mPermissionsLoaded stays false.
         */
        public override fun onPostExecute(permissionGroupPair: Pair<List<PermissionGroupInfo>, List<PermissionGroupInfo>>) {
            val privacyFragment = mFragment.get()
            if (privacyFragment != null && privacyFragment.isAdded) {
                privacyFragment.addPermissionGroups(
                    permissionGroupPair.first,
                    permissionGroupPair.second
                )
                // Set before the three views are shown, so a later onCreateView for the same
                // fragment does not add the groups a second time.
                privacyFragment.mPermissionsLoaded = true
                privacyFragment.privacyProtectionCategory?.setVisible(true)
                privacyFragment.privacyProtectionBottomCategory?.setVisible(true)
                privacyFragment.privacyImagePref?.setVisible(true)
            }
        }
    }

    companion object
}
