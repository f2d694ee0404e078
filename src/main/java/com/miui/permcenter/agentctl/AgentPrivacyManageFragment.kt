/*
 * Lists the apps returned by WelleNexUtils.getVisibleApps. Each row shows the app's label and icon
 * and opens AgentPrivacyDetailActivity with the package name as EXTRA_PACKAGE_NAME.
 */
package com.miui.permcenter.agentctl

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import androidx.preference.PreferenceCategory
import app.wellenex.WelleNexUtils
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import com.miui.securitycenter.R

class AgentPrivacyManageFragment : PreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.agent_privacy_manage_fragment)
        // If the XML has no key_root category, pc is null and no rows are added.
        val pc = findPreference<PreferenceCategory>("key_root")
        var pm = requireContext().packageManager
        WelleNexUtils.getVisibleApps().forEach { packageName ->
            runCatching {
                val pf: ApplicationInfo = pm.getApplicationInfo(packageName, 0)
                pc?.addPreference(TextPreference(preferenceManager.context).apply {
                    title = pf.loadLabel(pm)
                    icon = WelleNexUtils.getAppIcon(requireContext(), pf)
                    intent = Intent(context, AgentPrivacyDetailActivity::class.java).apply {
                        putExtra(Intent.EXTRA_PACKAGE_NAME, packageName)
                    }
                })
            }
        }
    }
}
