/*
 * Preference screen with a single beauty switch. It closes its activity on devices without VCB
 * support; otherwise it inflates the preferences and listens for switch changes. A change writes
 * the new state through BeautyUtils, and each resume re-reads the enabled state so the checkbox
 * matches what BeautyUtils reports.
 */
package com.miui.soltezo.beauty;

import collection.CollectionUtils2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.beauty.BeautyUtils;

import com.miui.securitycenter.R;

import conversation.ToolBoxGuide;

import miuix.preference.PreferenceFragment;

public class BeautyManageFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private Activity activity;
    private CheckBoxPreference beautySwitchPreference;

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle bundle, String str) {
        this.activity = getActivity();
        // Unsupported devices finish the activity and inflate no preferences.
        if (!BeautyUtils.isVcbAvailable()) {
            Log.e("BeautyManage", "Device not support beauty!!!");
            this.activity.finish();
        } else if (!CollectionUtils2.isInvalidActivity(this.activity)) {
            addPreferencesFromResource(R.xml.beauty_manage_preferences);
            this.beautySwitchPreference = (CheckBoxPreference) findPreference("preference_key_beauty_switch");
            this.beautySwitchPreference.setOnPreferenceChangeListener(this);
        }
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // Non-Boolean values are read as false, so the switch is treated as turned off rather than
        // failing.
        boolean booleanValue = obj instanceof Boolean ? ((Boolean) obj).booleanValue() : false;
        Log.i("BeautyManage", "onPreferenceChange: tagValue=" + booleanValue);
        if (preference.getKey().equals("preference_key_beauty_switch")) {
            // Turning the switch on also resets the ToolBoxGuide counters before the setting is
            // written.
            if (booleanValue) {
                ToolBoxGuide.resetCounters();
            }
            BeautyUtils.setBeautyFaceEnabled(booleanValue, true);
            // Returning true lets the checkbox keep its new checked state.
            return true;
        }
        return false;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        BeautyUtils.initBeautyFaceSwitch();
        this.beautySwitchPreference.setChecked(BeautyUtils.isVcbEnabled());
    }
}
