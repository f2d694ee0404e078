package com.miui.permcenter;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AppPermissionLabelComparator implements Comparator {
    private Collator collator = Collator.getInstance(Locale.getDefault());

    @Override
    public int compare(Object obj, Object obj2) {
        return compareLabels((AppPermissionInfo) obj, (AppPermissionInfo) obj2);
    }

    public int compareLabels(AppPermissionInfo appPermissionInfo, AppPermissionInfo appPermissionInfo2) {
        return this.collator.compare(appPermissionInfo.getLabel(), appPermissionInfo2.getLabel());
    }
}
