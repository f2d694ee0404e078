/*
 * Orders OffLineData.MoreFeature objects through BillBalanceInquiryDetailFragment.compareByIndex.
 * The raw casts throw a ClassCastException for any other argument type.
 */
package com.miui.networkassistant.ui.bill;

import com.miui.networkassistant.ui.bean.OffLineData;

import java.util.Comparator;

public final class MoreFeatureIndexComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return BillBalanceInquiryDetailFragment.compareByIndex((OffLineData.MoreFeature) first, (OffLineData.MoreFeature) second);
    }
}
