/*
 * Adds a text row for the daily package, shown through toMb and stored back through parseMb, and a
 * switch bound to the SIM's daily stop flag.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.securitycenter.R;

/** A daily-rent card's plan: the data of a day, and whether mobile data stops when it is used. */
public class DailyCardSettingFragment extends SimPreferenceFragment {
    @Override
    protected void addPreferences() {
        addText(R.string.na_daily_package_mb, toMb(mSimUserInfo.getDailyUsedCardPackage()), true,
                value -> mSimUserInfo.setDailyUsedCardPackage(parseMb(value)));
        addSwitch(R.string.na_daily_stop, mSimUserInfo.isDailyUsedCardStopNetworkOn(), mSimUserInfo::setDailyUsedCardStopNetworkOn);
    }
}
