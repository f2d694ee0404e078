package com.miui.permcenter.privacycenter

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.wellenex.WelleNexUtils
import com.miui.common.base.BaseFragmentActivity
import com.miui.securitycenter.R
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference

class PrivacyMoreActivity : BaseFragmentActivity() {
    /**
     * Lists the extra privacy functions. The parent page shows the entry into this screen only
     * when WelleNexUtils reports visible apps.
     */
    class PrivacyMoreFragment : PreferenceFragment() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.more_privacy_func_settings)

            val wellenex = findPreference<TextPreference>("key_manager_ai_privacy")
            if (wellenex != null) {
                // The AI privacy entry is shown only while AI privacy is enabled, and this is
                // checked once when the preferences are built.
                wellenex.isVisible = WelleNexUtils.isWelleNexEnabled()
            }
        }
    }

    override fun onCreateFragment(): Fragment = PrivacyMoreFragment()
}
