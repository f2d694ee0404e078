/*
 * A view click listener that keeps the detail fragment given to its constructor. On each click it
 * hands that fragment and the clicked view to the static
 * BillBalanceInquiryDetailFragment.onTelecomInquiryClick.
 */
package com.miui.networkassistant.ui.bill;

import android.view.View;

public final class TelecomInquiryListener implements View.OnClickListener {
    public final BillBalanceInquiryDetailFragment fragment;

    public TelecomInquiryListener(BillBalanceInquiryDetailFragment billBalanceInquiryDetailFragment) {
        this.fragment = billBalanceInquiryDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BillBalanceInquiryDetailFragment.onTelecomInquiryClick(this.fragment, view);
    }
}
