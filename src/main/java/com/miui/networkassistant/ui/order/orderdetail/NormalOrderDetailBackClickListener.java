/*
 * Turns each click into a call to the activity's onBackClick with the clicked view. The listener
 * holds no state beyond the activity given at construction.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import android.view.View;

public final class NormalOrderDetailBackClickListener implements View.OnClickListener {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailBackClickListener(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onBackClick(view);
    }
}
