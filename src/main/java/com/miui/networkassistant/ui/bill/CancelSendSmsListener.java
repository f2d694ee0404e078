/*
 * A stateless dialog click listener. It passes the dialog and the button index to the static
 * BillBalanceInquiryFragment.InquiryClickListener.onCancelSendSmsClick.
 */
package com.miui.networkassistant.ui.bill;

import android.content.DialogInterface;

public final class CancelSendSmsListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BillBalanceInquiryFragment.InquiryClickListener.onCancelSendSmsClick(dialogInterface, i);
    }
}
