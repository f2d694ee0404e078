/*
 * Each invoke calls the activity's createStatusText and returns its value as Object. The wrapped
 * activity is set by the constructor and is final.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailStatusTextSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailStatusTextSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createStatusText();
    }
}
