package com.miui.fenrimex.charge.protect;

import java.util.Comparator;

import protectmode.ProtectItem;

/**
 * Orders items by ChargeProtectFeature.compareByPriority. Anything that is not a ProtectItem fails
 * the cast.
 */
public final /* synthetic */ class ProtectItemComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ChargeProtectFeature.compareByPriority((ProtectItem) obj, (ProtectItem) obj2);
    }
}
