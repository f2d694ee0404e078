/*
 * Reports hardware's share of total battery power and lists hardware usage entries for the power
 * rank screen.
 */
package com.miui.fenrimex.legacypowerrank;

import java.util.List;
import com.miui.securitycenter.R;

public class HardwareRankFragment extends PowerRankFragment {
    @Override
    protected int getUsedPercent() {
        double hardware = BatteryStatsHelper.getHardwarePower();
        double total = BatteryStatsHelper.getTotalPower();
        // Rounded to the nearest percent, so 12.4 out of 50 gives 24.8, shown as 25.
        return (int) Math.round(hardware / total * 100);
    }

    @Override
    protected int getTitleResId() {
        return R.string.hardware_rank_title_res_id;
    }

    @Override
    protected List getBatteryData() {
        return BatteryStatsHelper.getHardwareUsageList();
    }
}
