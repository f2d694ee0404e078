/*
 * Preference screen with two checkboxes for hiding location and camera details in images, kept in
 * step with HideSettings. onCreate loads the XML and reports a view event. onActivityCreated then
 * finds both checkboxes by key, attaches the listener and sets their state. Every user change is
 * written back through onPreferenceChange.
 */
package com.miui.zman.ui;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import zmansettings.HideSettings;

import app.lanterix.EventReporter;
import zmanutils.ImageInfoUtils;

import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        CheckBoxPreference locationPreference = (CheckBoxPreference) findPreference("pref_key_image_location");
        CheckBoxPreference cameraPreference = (CheckBoxPreference) findPreference("pref_key_image_camera");
        locationPreference.setOnPreferenceChangeListener(this);
        cameraPreference.setOnPreferenceChangeListener(this);
        // The checked state is loaded from storage after the listener is attached. Setting it in
        // code does not call the change listener, so this does not write back.
        locationPreference.setChecked(HideSettings.isHideLocationEnabled(getContext()));
        cameraPreference.setChecked(HideSettings.isHideCameraInfoEnabled(getContext()));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.settings_preferences_from_resource);
        EventReporter.sendViewShowBroadcast(getContext(), "settings_show", ImageInfoUtils.getCallingPackage(getActivity()));
    }

    /**
     * Left empty because the screen is built from XML in onCreate.
     */
    public void onCreatePreferences(Bundle bundle, String rootKey) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is read through toString, so Boolean.TRUE gives 1 and anything other than
        // "true" (in any case) gives 0.
        int enabled = Boolean.valueOf(newValue.toString()).booleanValue() ? 1 : 0;
        String key = preference.getKey();
        switch (key) {
            case "pref_key_image_location":
                HideSettings.setHideLocationEnabled(getContext(), enabled);
                HideSettings.saveHideLocationState(getContext(), enabled);
                break;
            case "pref_key_image_camera":
                HideSettings.setHideCameraInfoEnabled(getContext(), enabled);
                HideSettings.saveHideCameraInfoState(getContext(), enabled);
                break;
        }
        // Returning true lets the checkbox take the new value, including for keys not handled
        // above.
        return true;
    }
}
