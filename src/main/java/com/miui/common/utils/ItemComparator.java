/*
 * Orders AccountEntry items by delegating to DeviceWindowUtils.compareEntries. Any other element
 * type throws ClassCastException.
 */
package com.miui.common.utils;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return DeviceWindowUtils.compareEntries((DeviceWindowUtils.AccountEntry) first, (DeviceWindowUtils.AccountEntry) second);
    }
}
