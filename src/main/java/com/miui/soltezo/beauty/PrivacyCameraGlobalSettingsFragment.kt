/*
 * Builds the privacy-camera preference screen. When the host activity is usable, it inflates the
 * XML preferences and seeds the checkbox from the state BeautyUtils reports. Every toggle goes
 * through the companion's static handler, which writes Boolean values back through BeautyUtils.
 */
package com.miui.soltezo.beauty

import collection.CollectionUtils2
import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import app.beauty.BeautyUtils
import miuix.preference.PreferenceFragment
import com.miui.securitycenter.R

class PrivacyCameraGlobalSettingsFragment : PreferenceFragment() {
    private val prefKey = "preference_key_beauty_privacy"

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Returns before inflating anything when CollectionUtils2 reports the activity invalid, so
        // the screen stays empty.
        if (CollectionUtils2.isInvalidActivity(getActivity())) {
            return
        }
        addPreferencesFromResource(R.xml.preference_global_beauty_privacy_camera)
        val mBeautyPrivacyCameraPreference = findPreference<CheckBoxPreference>(prefKey)
        mBeautyPrivacyCameraPreference?.isChecked = BeautyUtils.isPrivacyCameraOpen(null)
        mBeautyPrivacyCameraPreference?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, o -> onPreferenceChange(preference, o) }
    }

    companion object {
        @JvmStatic
        fun onPreferenceChange(preference: Preference, o: Any?): Boolean {
            return handlePrivacyChange(preference, o)
        }

        private fun handlePrivacyChange(preference: Preference, o: Any?): Boolean {
            if (o is Boolean) {
                BeautyUtils.getInstance().setPrivacyCameraStatus(o, null)
            }
            // Returning true lets the checkbox keep its new state even when the value is not a
            // Boolean and nothing was stored.
            return true
        }
    }
}
