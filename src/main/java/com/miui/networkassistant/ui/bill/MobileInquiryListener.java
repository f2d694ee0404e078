/*
 * A view click listener that keeps the detail fragment given to its constructor. On each click it
 * hands that fragment and the clicked view to the static
 * BillBalanceInquiryDetailFragment.onMobileInquiryClick.
 */
package com.miui.networkassistant.ui.bill;

import android.view.View;

public final class MobileInquiryListener implements View.OnClickListener {
    public final BillBalanceInquiryDetailFragment fragment;

    public MobileInquiryListener(BillBalanceInquiryDetailFragment billBalanceInquiryDetailFragment) {
        this.fragment = billBalanceInquiryDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BillBalanceInquiryDetailFragment.onMobileInquiryClick(this.fragment, view);
    }
}
