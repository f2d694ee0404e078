/*
 * A dialog click listener with no state of its own. It passes the dialog and the button index
 * straight to BillBalanceInquiryActivity.onCancelGrantSmsClick.
 */
package com.miui.networkassistant.ui.bill;

import android.content.DialogInterface;

public final class CancelGrantSmsListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BillBalanceInquiryActivity.onCancelGrantSmsClick(dialogInterface, i);
    }
}
