/*
 * Routes clicks on whatever view this listener is set on to the activity's onActionButtonClick.
 * The clicked view is passed straight through, with no checks here.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import android.view.View;

public final class NormalOrderDetailActionClickListener implements View.OnClickListener {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailActionClickListener(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onActionButtonClick(view);
    }
}
