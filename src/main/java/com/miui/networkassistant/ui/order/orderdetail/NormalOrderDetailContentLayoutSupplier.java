/*
 * Lets callers get the activity's content layout through NoArgFunction. invoke delegates to
 * createContentLayout on every call and returns its result as Object.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailContentLayoutSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailContentLayoutSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createContentLayout();
    }
}
