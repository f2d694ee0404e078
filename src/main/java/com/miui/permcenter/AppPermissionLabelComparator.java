/*
 * Sorts AppPermissionInfo objects by label, using a Collator for the device's default locale.
 */
package com.miui.permcenter;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AppPermissionLabelComparator implements Comparator {
    private Collator collator = Collator.getInstance(Locale.getDefault());

    @Override
    public int compare(Object first, Object second) {
        // This is a raw Comparator, so both arguments must be AppPermissionInfo or the casts throw
        // ClassCastException.
        return compareLabels((AppPermissionInfo) first, (AppPermissionInfo) second);
    }

    public int compareLabels(AppPermissionInfo first, AppPermissionInfo second) {
        return this.collator.compare(first.getLabel(), second.getLabel());
    }
}
