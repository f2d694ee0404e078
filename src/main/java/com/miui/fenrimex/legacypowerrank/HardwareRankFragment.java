package com.miui.fenrimex.legacypowerrank;

import java.util.List;

public class HardwareRankFragment extends PowerRankFragment {
    @Override
    protected int getUsedPercent() {
        double hardware = BatteryStatsHelper.getHardwarePower();
        double total = BatteryStatsHelper.getTotalPower();
        // Example: 12.4 of 50 gives 25. A total of 0 gives NaN, which rounds to 0.
        return (int) Math.round(hardware / total * 100);
    }

    @Override
    protected int getTitleResId() {
        return 2131891132;
    }

    @Override
    protected List getBatteryData() {
        return BatteryStatsHelper.getHardwareUsageList();
    }
}
