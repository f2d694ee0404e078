package com.miui.common.utils;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ActivityLauncher2.compareEntries((ActivityLauncher2.AccountEntry) obj, (ActivityLauncher2.AccountEntry) obj2);
    }
}
