package com.miui.networkassistant.ui.bill;

import android.content.DialogInterface;

/**
 * Forwards the confirm click of the send SMS dialog to a static method on
 * BillBalanceInquiryFragment$4, with the captured owner.
 */
public final class ConfirmSendSmsListener implements DialogInterface.OnClickListener {
    public final BillBalanceInquiryFragment$4 owner;

    public ConfirmSendSmsListener(BillBalanceInquiryFragment$4 billBalanceInquiryFragment$4) {
        this.owner = billBalanceInquiryFragment$4;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BillBalanceInquiryFragment$4.onConfirmSendSmsClick(this.owner, dialogInterface, i);
    }
}
