/*
 * A click listener that keeps the detail fragment it was built with. On each click it passes that
 * fragment and the clicked view to the static
 * BillBalanceInquiryDetailFragment.onBroadcastDialClick.
 */
package com.miui.networkassistant.ui.bill;

import android.view.View;

public final class BroadcastInquiryListener implements View.OnClickListener {
    public final BillBalanceInquiryDetailFragment fragment;

    public BroadcastInquiryListener(BillBalanceInquiryDetailFragment billBalanceInquiryDetailFragment) {
        this.fragment = billBalanceInquiryDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BillBalanceInquiryDetailFragment.onBroadcastDialClick(this.fragment, view);
    }
}
