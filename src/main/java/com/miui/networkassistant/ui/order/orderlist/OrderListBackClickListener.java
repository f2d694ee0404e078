/*
 * Forwards each click to onBackClick on the order list activity, passing the clicked view. The
 * listener holds only that final activity reference.
 */
package com.miui.networkassistant.ui.order.orderlist;

import android.view.View;

public final class OrderListBackClickListener implements View.OnClickListener {
    public final BhOrderListActivity activity;

    public OrderListBackClickListener(BhOrderListActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onBackClick(view);
    }
}
