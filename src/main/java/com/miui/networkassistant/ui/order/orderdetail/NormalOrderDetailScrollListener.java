/*
 * Passes each scroll change of the observed view to the activity's onContentScrollChange in the
 * same argument order: the view, the new x and y, then the previous x and y.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import android.view.View;

public final class NormalOrderDetailScrollListener implements View.OnScrollChangeListener {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailScrollListener(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.activity.onContentScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
