package com.miui.networkassistant.ui.fragment;

import com.miui.securitycenter.R;

/** What happens at the plan's limit (NETWORKASSISTANT_LIMIT_SETTING), and the daily warning. */
public class TrafficLimitSettingFragment extends SimPreferenceFragment {
    @Override
    protected void addPreferences() {
        addSwitch(R.string.na_stop_over_limit, mSimUserInfo.isDataUsageOverLimitStopNetwork(), on -> {
            mSimUserInfo.toggleDataUsageOverLimitStopNetwork(on);
            mSimUserInfo.saveDataUsageOverLimitStopNetworkTime(System.currentTimeMillis());
        });
        addText(R.string.na_daily_warning_mb, toMb(mSimUserInfo.getDailyWarning()), true,
                value -> mSimUserInfo.saveDailyWarning(parseMb(value)));
    }
}
