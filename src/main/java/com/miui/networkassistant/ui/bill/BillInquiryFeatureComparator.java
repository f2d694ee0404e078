/*
 * Orders OffLineData.MoreFeature objects by delegating to
 * BillBalanceInquiryFragment.compareMoreFeatures. Any other argument type fails with a
 * ClassCastException at the casts.
 */
package com.miui.networkassistant.ui.bill;

import com.miui.networkassistant.ui.bean.OffLineData;

import java.util.Comparator;

public final class BillInquiryFeatureComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return BillBalanceInquiryFragment.compareMoreFeatures((OffLineData.MoreFeature) first, (OffLineData.MoreFeature) second);
    }
}
