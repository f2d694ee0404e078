package com.miui.networkassistant.ui.bill;

import android.content.DialogInterface;

/**
 * Forwards the confirm click of the send SMS dialog to a static method on
 * BillBalanceInquiryFragment.InquiryClickListener, with the captured owner.
 */
public final class ConfirmSendSmsListener implements DialogInterface.OnClickListener {
    public final BillBalanceInquiryFragment.InquiryClickListener owner;

    public ConfirmSendSmsListener(BillBalanceInquiryFragment.InquiryClickListener inquiryClickListener) {
        this.owner = inquiryClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BillBalanceInquiryFragment.InquiryClickListener.onConfirmSendSmsClick(this.owner, dialogInterface, i);
    }
}
