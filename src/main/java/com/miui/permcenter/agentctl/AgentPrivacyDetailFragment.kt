/*
 * Shows one app's two agent privacy settings, each as a checkbox paired with a link row. The app
 * is given by the EXTRA_PACKAGE_NAME extra on the host activity's intent. onCreate resolves the
 * package to its ApplicationInfo and label, then fetches AppOpsManager. onCreatePreferences
 * inflates the XML and binds the four rows. Every onResume then runs refreshStates, which reads
 * both app-op modes and redraws the checked state, summaries, intents and visibility. Because
 * those fields are lateinit, both setup callbacks must have run before refreshStates. Toggling a
 * checkbox shows or hides its link row and sends only that one setting to
 * WelleNexUtils.updateItsAiPermission.
 */
package com.miui.permcenter.agentctl

import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import app.wellenex.WelleNexUtils
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import com.miui.securitycenter.R

class AgentPrivacyDetailFragment : PreferenceFragment() {
    companion object

    /**
     * Resolved in onCreate; its uid and packageName identify the app in every app-op check and
     * manager intent below.
     */
    private lateinit var applicationInfo: ApplicationInfo
    private lateinit var label: CharSequence
    private lateinit var mAppOps: AppOpsManager

    private lateinit var screenInfoCheckBox: CheckBoxPreference
    private lateinit var screenInfoManager: TextPreference

    private lateinit var appCtlCheckBox: CheckBoxPreference
    private lateinit var appCtlManager: TextPreference

    /**
     * Any failure in the block (feature disabled, missing extra, or a package the PackageManager
     * cannot resolve) is logged and finishes the host activity. The early return also skips
     * fetching AppOpsManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runCatching {
            if (!WelleNexUtils.isWelleNexEnabled()) throw Exception("not support")
            val stringExtra = activity?.intent?.getStringExtra(Intent.EXTRA_PACKAGE_NAME)
                ?: throw Exception("param error")
            applicationInfo = requireContext().packageManager.getApplicationInfo(stringExtra, 0)
            label = applicationInfo.loadLabel(requireContext().packageManager)
        }.onFailure {
            Log.e("AgentPrivacy-Detail", "finish for $it")
            activity?.finish()
            return
        }
        mAppOps = requireContext().getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    }

    /**
     * Each row is looked up by key with !!, so a key missing from the XML throws here rather than
     * later in refreshStates.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.miui_agent_privacy_detail)
        screenInfoCheckBox = findPreference("key_agent_screen_info")!!
        screenInfoManager = findPreference("key_agent_screen_info_manager")!!
        appCtlCheckBox = findPreference("key_agent_screen_ctl")!!
        appCtlManager = findPreference("key_agent_app_ctl_manager")!!
    }

    /**
     * Re-reading the modes on every resume keeps the checkboxes in step with changes made while
     * this screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        refreshStates()
    }

    /**
     * Both sections follow one rule: the checkbox is checked and its manager row visible only when
     * checkOpNoThrow returns MODE_ALLOWED. For example, MODE_IGNORED or MODE_DEFAULT unchecks the
     * box and hides the row. Listeners are reassigned on each call, replacing the earlier ones.
     */
    fun refreshStates() {
        // 10054: screen info app-op
        val screenInfoStatus =
            AppOpsManagerCompat.checkOpNoThrow(
                mAppOps,
                10054,
                applicationInfo.uid,
                applicationInfo.packageName
            )
        screenInfoCheckBox.apply {
            summary = resources.getString(
                R.string.miui_ai_privacy_screen_info_appctl_summary,
                label
            )
            isChecked = screenInfoStatus == AppOpsManager.MODE_ALLOWED
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    handleScreenInfoChange(preference, newValue)
                }
        }

        screenInfoManager.apply {
            summary = resources.getString(
                R.string.miui_ai_privacy_screen_info_manager_desc,
                label
            )
            // Both manager rows open AgentAppManagerActivity for the same package and differ only
            // in ai_type: 0 here and 1 for the app-control row.
            intent = Intent(context, AgentAppManagerActivity::class.java).apply {
                putExtra(Intent.EXTRA_PACKAGE_NAME, applicationInfo.packageName)
                putExtra("ai_type", 0)
            }
            isVisible = screenInfoStatus == AppOpsManager.MODE_ALLOWED
        }

        // 10055: app control app-op
        val appCtlStatus =
            AppOpsManagerCompat.checkOpNoThrow(
                mAppOps,
                10055,
                applicationInfo.uid,
                applicationInfo.packageName
            )
        // Logs the raw mode integers for both ops together, after both have been read.
        Log.i("AgentPrivacy-Detail", "AI mode: $screenInfoStatus $appCtlStatus")
        appCtlCheckBox.apply {
            summary = resources.getString(
                R.string.miui_ai_privacy_app_ctl_appctl_summary,
                label
            )
            isChecked = appCtlStatus == AppOpsManager.MODE_ALLOWED
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    handleAppCtlChange(preference, newValue)
                }
        }

        appCtlManager.apply {
            summary = resources.getString(R.string.miui_ai_privacy_app_ctl_manager_desc, label)
            intent = Intent(context, AgentAppManagerActivity::class.java).apply {
                putExtra(Intent.EXTRA_PACKAGE_NAME, applicationInfo.packageName)
                putExtra("ai_type", 1)
            }
            isVisible = appCtlStatus == AppOpsManager.MODE_ALLOWED
        }
    }

    /**
     * Returning true lets the checkbox keep its new state. The manager row's visibility changes at
     * once instead of waiting for the next refreshStates.
     */
    private fun handleScreenInfoChange(preference: Preference, newValue: Any?): Boolean {
        // CheckBoxPreference reports its proposed state as a Boolean, so the cast matches this
        // listener.
        val isEnable = newValue as Boolean
        screenInfoManager.isVisible = isEnable
        // Only the screen-info value is sent; appCtl is passed as null.
        WelleNexUtils.updateItsAiPermission(
            requireContext(),
            applicationInfo,
            screenInfo = isEnable,
            appCtl = null
        )
        return true
    }

    /**
     * Mirrors handleScreenInfoChange for the app-control row, with screenInfo null and appCtl
     * carrying the new state.
     */
    private fun handleAppCtlChange(preference: Preference, newValue: Any?): Boolean {
        val isEnable = newValue as Boolean
        appCtlManager.isVisible = isEnable
        WelleNexUtils.updateItsAiPermission(
            requireContext(),
            applicationInfo,
            screenInfo = null,
            appCtl = isEnable
        )
        return true
    }
}
