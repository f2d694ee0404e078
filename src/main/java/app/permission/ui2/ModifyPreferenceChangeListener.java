/*
 * Preference change handler that passes the captured check box and modify fragment, plus the
 * changed preference and its proposed value, to the fragment's static handlePreferenceChange. The
 * boolean result is returned as is, and androidx Preference stores the new value only when it is
 * true.
 */
package app.permission.ui2;

import androidx.preference.Preference;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

import miuix.preference.CheckBoxPreference;

public final class ModifyPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final CheckBoxPreference checkBox;
    public final PermissionAppsModifyFragment fragment;

    public ModifyPreferenceChangeListener(CheckBoxPreference checkBoxPreference, PermissionAppsModifyFragment permissionAppsModifyFragment) {
        this.checkBox = checkBoxPreference;
        this.fragment = permissionAppsModifyFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        return PermissionAppsModifyFragment.handlePreferenceChange(this.checkBox, this.fragment, preference, obj);
    }
}
