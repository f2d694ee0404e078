/*
 * Settings screen whose checkboxes each mirror a system boolean keyed by the preference key.
 * onCreatePreferences loads each state through AutoTaskUtils.getSystemBoolean and attaches one
 * shared change listener, which writes every new value back with putSystemBoolean. The shortcut
 * checkbox is the exception: its state reflects whether the launcher shortcut exists, and toggling
 * it adds or removes that shortcut through ShortcutManager.
 */
package com.miui.autotask.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.PreferenceScreen;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.CommonConfig2;
import com.miui.securitycenter.R;
import com.miui.securityscan.shortcut.ShortcutManager;

import app.autotask.AutoTaskUtils;

import miuix.preference.PreferenceFragment;

public class NewTaskSettingFragment extends PreferenceFragment {
    /**
     * One listener instance serves all five checkboxes and tells them apart by key.
     */
    private OnPreferenceChangeListener preferenceChangeListener = this::onPreferenceChanged;
    private String shortcutKey;

    /**
     * Returns true in every case, so the checkbox keeps the new value. The value is cast to
     * Boolean, so only boolean preferences may use this listener. Turning the shortcut on logs an
     * analytics event and adds it; turning it off only removes it.
     */
    private boolean onPreferenceChanged(Preference preference, Object obj) {
        String key = preference.getKey();
        boolean booleanValue = ((Boolean) obj).booleanValue();
        if (TextUtils.equals(key, shortcutKey)) {
            if (booleanValue) {
                AnalyticsUtil.trackEvent("short_cut_setting");
                ShortcutManager.addShortcut(getActivity(), ShortcutManager.ShortcutType.AUTO_TASK);
            } else {
                ShortcutManager.removeShortcut(getActivity(), ShortcutManager.ShortcutType.AUTO_TASK);
            }
        } else {
            AutoTaskUtils.putSystemBoolean(key, booleanValue);
        }
        return true;
    }

    public void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.pref_task_setting, str);
        String taskEnabledKey = getString(R.string.setting_task_enabled);
        String defaultModeKey = getString(R.string.mode_default);
        String firstModeKey = getString(R.string.mode_first);
        String thirdModeKey = getString(R.string.mode_third);
        this.shortcutKey = getString(R.string.shortcut_task_enabled);
        CheckBoxPreference taskEnabledPreference = (CheckBoxPreference) findPreference(taskEnabledKey);
        CheckBoxPreference defaultModePreference = (CheckBoxPreference) findPreference(defaultModeKey);
        CheckBoxPreference firstModePreference = (CheckBoxPreference) findPreference(firstModeKey);
        CheckBoxPreference thirdModePreference = (CheckBoxPreference) findPreference(thirdModeKey);
        CheckBoxPreference shortcutPreference = (CheckBoxPreference) findPreference(this.shortcutKey);
        // The null check lets the layout omit the shortcut row, while the other four preferences
        // are used without one. The row is hidden when shortcuts are restricted and not allowed.
        // Its checked state comes from the actual shortcut, not from a stored value.
        if (shortcutPreference != null) {
            boolean visible;
            if (CommonConfig2.restrictShortcut && !CommonConfig2.isShortcutAllowed()) {
                visible = false;
            } else {
                visible = true;
            }
            shortcutPreference.setVisible(visible);
            shortcutPreference.setChecked(ShortcutManager.hasShortcut(getActivity(), ShortcutManager.ShortcutType.AUTO_TASK));
            shortcutPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        }
        taskEnabledPreference.setChecked(AutoTaskUtils.getSystemBoolean(taskEnabledKey));
        defaultModePreference.setChecked(AutoTaskUtils.getSystemBoolean(defaultModeKey));
        firstModePreference.setChecked(AutoTaskUtils.getSystemBoolean(firstModeKey));
        thirdModePreference.setChecked(AutoTaskUtils.getSystemBoolean(thirdModeKey));
        taskEnabledPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        defaultModePreference.setOnPreferenceChangeListener(preferenceChangeListener);
        firstModePreference.setOnPreferenceChangeListener(preferenceChangeListener);
        thirdModePreference.setOnPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        super.setPreferenceScreen(preferenceScreen);
        // For a screen that is not yet attached, generated ids are turned off after the superclass
        // has stored it.
        if (preferenceScreen != null && !preferenceScreen.isAttached()) {
            preferenceScreen.setShouldUseGeneratedIds(false);
        }
    }
}
