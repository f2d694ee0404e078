package com.miui.common.utils;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return DeviceWindowUtils.compareEntries((DeviceWindowUtils.AccountEntry) obj, (DeviceWindowUtils.AccountEntry) obj2);
    }
}
