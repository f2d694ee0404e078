/*
 * Adds two numeric rows for the slot's SimUserInfo: the unlimited plan's package size and its
 * warning level. Each is shown in MB through toMb and stored as bytes through parseMb, and blank
 * text stores -1.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.securitycenter.R;

/** An unlimited plan: its full-speed data and the level to warn at. */
public class SpecialTrafficSettingsFragment extends SimPreferenceFragment {
    @Override
    protected void addPreferences() {
        addText(R.string.na_unlimited_package_mb, toMb(mSimUserInfo.getNotLimitedCardPackage()), true,
                value -> mSimUserInfo.setNotLimitedCardPackage(parseMb(value)));
        addText(R.string.na_unlimited_warning_mb, toMb(mSimUserInfo.getNotLimitedWarning()), true,
                value -> mSimUserInfo.saveNotLimitedWarning(parseMb(value)));
    }
}
