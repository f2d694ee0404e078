package com.miui.fenrimex.charge.protect;

import java.util.Comparator;

import protectmode.BaseChargeProtectMode;

/**
 * Orders items by ChargeProtectFeature.compareByPriority. Anything that is not a BaseChargeProtectMode fails
 * the cast.
 */
public final /* synthetic */ class ProtectItemComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object lhs, Object rhs) {
        return ChargeProtectFeature.compareByPriority((BaseChargeProtectMode) lhs, (BaseChargeProtectMode) rhs);
    }
}
