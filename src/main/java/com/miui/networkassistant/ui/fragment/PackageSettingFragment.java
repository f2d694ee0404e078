/*
 * Adds two text rows bound to the slot's SimUserInfo: the monthly plan size, shown through toMb
 * and stored through parseMb, and the warning level, shown as a whole percent.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.securitycenter.R;

/** The SIM's monthly data plan (NETWORKASSISTANT_MONTH_PACKAGE_SETTING): its size and warning level. */
public class PackageSettingFragment extends SimPreferenceFragment {
    @Override
    protected void addPreferences() {
        addText(R.string.na_monthly_data_mb, toMb(mSimUserInfo.getDataUsageTotal()), true,
                value -> mSimUserInfo.saveDataUsageTotal(parseMb(value)));
        // The warning is kept as a fraction: 0.8 shows as "80", typing "90" saves 0.9, "150" is
        // capped to 1.0, and text that is not a number changes nothing.
        addText(R.string.na_warning_percent, String.valueOf(Math.round(mSimUserInfo.getDataUsageWarning() * 100)), true, value -> {
            try {
                mSimUserInfo.saveDataUsageWarning(Math.min(100, Integer.parseInt(value.trim())) / 100f);
            } catch (NumberFormatException ignored) {
            }
        });
    }
}
