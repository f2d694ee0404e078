/*
 * A dialog click listener that captures an activity when it is constructed. On each click it
 * passes that activity, together with the dialog and the button index, to the static
 * BillBalanceInquiryActivity.onConfirmGrantSmsClick.
 */
package com.miui.networkassistant.ui.bill;

import android.content.DialogInterface;

public final class ConfirmGrantSmsListener implements DialogInterface.OnClickListener {
    public final BillBalanceInquiryActivity activity;

    public ConfirmGrantSmsListener(BillBalanceInquiryActivity billBalanceInquiryActivity) {
        this.activity = billBalanceInquiryActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BillBalanceInquiryActivity.onConfirmGrantSmsClick(this.activity, dialogInterface, i);
    }
}
