package com.miui.fenrimex.charge.protect;

import java.util.Comparator;

import protectmode.BaseChargeProtectMode;

/**
 * Orders items by ChargeProtectFeature.compareByPriority. Anything that is not a BaseChargeProtectMode fails
 * the cast.
 */
public final /* synthetic */ class ProtectItemComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ChargeProtectFeature.compareByPriority((BaseChargeProtectMode) obj, (BaseChargeProtectMode) obj2);
    }
}
