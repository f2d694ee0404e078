/*
 * The activity hosts a preference fragment that shows one package's icon, label and version, plus
 * two checkboxes that read and write that package's per-app operation modes. onCreatePreferences
 * reads the package name and user id from the launching intent and looks up the package; it
 * finishes the activity when either is missing, and otherwise calls bindPreferences. That method
 * fills the header and sets each checkbox's visibility and then its checked state through
 * isOpAllowed. User toggles flow through onPreferenceChange into setOpMode, and views, exposures
 * and clicks are all reported to OneTrackHelper.
 */
package com.miui.applicationmanagement

import app.onetrack.helper.OneTrackHelper
import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.pm.PackageInfo
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.miui.appmanager.AppManageUtils
import com.miui.common.base.BaseActivity
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.UserUtils
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.securitycenter.Application
import miuix.preference.CheckBoxPreference
import miuix.preference.PreferenceFragment
import packages.UserPackageLookup
import com.miui.securitycenter.R

class ApplicationManagementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedHorizontalPadding(false)
        setContentView(R.layout.application_management)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            val appInfoFragment: Fragment = ApplicationManagementFragment()
            supportFragmentManager.beginTransaction().replace(R.id.main_activity_view_content_frame, appInfoFragment).commit()
        }
    }

    class ApplicationManagementFragment : PreferenceFragment(),
        Preference.OnPreferenceChangeListener {
        private var label: String? = null
        private var packageInfo: PackageInfo? = null
        private var packageName: String? = null
        private var userId = 0
        private var appOpsManager: AppOpsManager? = null
        private var appIconTitlePreference: AppIconTitlePreference? = null
        private var installPreference: CheckBoxPreference? = null
        private var chainStartPreference: CheckBoxPreference? = null
        public override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.application_management_preferences_from_resource, rootKey)
            val activity = activity
            if (activity != null) {
                val intent = activity.intent
                if (intent != null) {
                    packageName = intent.getStringExtra("app_packageName")
                    // Falls back to the current user when the intent carries no user id.
                    userId = intent.getIntExtra("app_userId", UserUtils.getCurrentUserId())
                }
            }
            // This lookup runs even when packageName is null; that case is caught by the check
            // below.
            packageInfo = UserPackageLookup.getPackageInfo(packageName, 4096, userId)
            if (packageName == null || packageInfo == null) {
                Log.d(
                    TAG,
                    "mPackageName:" + packageName + "\uff0cmPackageInfo == null is " + (packageInfo == null)
                )
                // Finishing here skips bindPreferences, so isOpAllowed, which dereferences
                // packageInfo, is only reached with a found package.
                getActivity()?.finish()
            } else {
                bindPreferences()
            }
        }

        private fun bindPreferences() {
            OneTrackHelper.trackAppManSetEvent("view",
                "ApplicationManagementActivity", packageName, null, null)
            // The nullable cast yields null when the key is absent, in which case the header is
            // simply not filled.
            appIconTitlePreference =
                findPreference<Preference>("app_icon_title") as AppIconTitlePreference?
            val packageLoader: String
            // user 999 is the XSpace user
            packageLoader = if (userId == 999) {
                "pkg_icon_xspace://" + packageName
            } else {
                "pkg_icon://" + packageName
            }
            label = ActivityLauncher.getAppLabel(context, packageName).toString()
            if (packageInfo != null && appIconTitlePreference != null) {
                appIconTitlePreference!!.setIconUri(packageLoader)
                appIconTitlePreference!!.setLabel(label)
                appIconTitlePreference!!.setVersion(packageInfo!!.versionName)
            }
            // "appops" is the name of the app-ops system service, fetched from the application
            // context.
            appOpsManager =
                Application.getInstance().getSystemService("appops") as AppOpsManager
            installPreference = findPreference<Preference>("app_management_for_install") as CheckBoxPreference?
            if (installPreference != null) {
                installPreference!!.setOnPreferenceChangeListener(this)
                // Visibility is set before the checked state because isOpAllowed reports an
                // exposure only when the preference is visible.
                installPreference!!.setVisible(PermissionFeatureFlags.isInstallManagement2Supported(installPreference!!.context))
                installPreference!!.setChecked(isOpAllowed(10048, installPreference!!.isVisible))
            }
            chainStartPreference = findPreference<Preference>("app_management_for_chain_start") as CheckBoxPreference?
            if (chainStartPreference != null) {
                chainStartPreference!!.setOnPreferenceChangeListener(this)
                // Shown only when chain management is supported and start-activity deletion is
                // not.
                chainStartPreference!!.setVisible(PermissionFeatureFlags.appChainManagementSupported && !PermissionFeatureFlags.deleteStartActivitySupported)
                chainStartPreference!!.setChecked(isOpAllowed(10049,
                    chainStartPreference!!.isVisible()))
            }
        }

        /**
         * Op 10048 is answered by AppManageUtils' install check; any other op is allowed only when
         * checkOpNoThrow returns mode 1, matching the mode setOpMode writes for "allowed". A
         * missing package maps to -1, so for example mode 0 or -1 both give false.
         */
        private fun isOpAllowed(op: Int, track: Boolean): Boolean {
            val isOpAllowed: Boolean
            isOpAllowed = if (op == 10048) {
                AppManageUtils.isAppInstallAllowed(context,
                    packageInfo!!.applicationInfo!!.uid, packageName)
            } else {
                (packageInfo?.let {
                    AppOpsManagerCompat.checkOpNoThrow(
                        appOpsManager,
                        op,
                        it.applicationInfo!!.uid,
                        packageName
                    )
                } ?: -1) == 1
            }
            // Exposure is tracked only for visible preferences, so a hidden checkbox reads its
            // state without reporting it.
            if (track) {
                OneTrackHelper.trackAppManSetEvent("expose",
                    "ApplicationManagementActivity", packageName, op, isOpAllowed)
            }
            return isOpAllowed
        }

        /**
         * Writes the new mode for op; when packageInfo is null nothing is written, yet the click
         * is still tracked below.
         */
        private fun setOpMode(op: Int, isOpen: Boolean) {
            if (packageInfo != null) {
                if (op == 10048) {
                    AppManageUtils.setAppInstallAllowed(
                        context,
                        appOpsManager,
                        packageInfo,
                        packageName,
                        isOpen,
                        true
                    )
                } else {
                    // mode 1 allows the op, 0 denies it
                    AppOpsManagerCompat.setMode(
                        appOpsManager,
                        op,
                        packageInfo!!.applicationInfo!!.uid,
                        packageName,
                        if (isOpen) 1 else 0
                    )
                }
            }
            OneTrackHelper.trackAppManSetEvent("click",
                "ApplicationManagementActivity", packageName, op, isOpen)
        }

        /**
         * Returning true lets the checkbox keep its new checked state; keys other than the two
         * handled ones change nothing. The cast throws if newValue is not a Boolean.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            val isOpen = newValue as Boolean
            val key = preference.key
            when (key) {
                "app_management_for_install" -> {
                    setOpMode(10048, isOpen)
                }
                "app_management_for_chain_start" -> {
                    setOpMode(10049, isOpen)
                }
            }
            return true
        }

        companion object {
            private const val TAG = "ApplicationManagementActivity"
        }
    }
}
