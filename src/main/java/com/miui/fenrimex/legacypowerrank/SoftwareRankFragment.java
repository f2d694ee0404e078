/*
 * Lists software battery consumers from BatteryStatsHelper. Its used percent is whatever hardware
 * does not use: hardware 30 of a total of 120 rounds to 25, which gives 75.
 */
package com.miui.fenrimex.legacypowerrank;

import java.util.List;
import com.miui.securitycenter.R;

public class SoftwareRankFragment extends PowerRankFragment {
    @Override
    protected List<BatteryData> getBatteryData() {
        return BatteryStatsHelper.getSoftwareList();
    }

    @Override
    protected int getTitleResId() {
        return R.string.power_detail_software_percent;
    }

    @Override
    protected int getUsedPercent() {
        return 100 - ((int) Math.round(BatteryStatsHelper.getHardwarePower() / BatteryStatsHelper.getTotalPower() * 100.0d));
    }
}
