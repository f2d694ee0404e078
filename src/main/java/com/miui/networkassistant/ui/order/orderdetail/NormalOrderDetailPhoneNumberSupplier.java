/*
 * Gives NoArgFunction access to createPhoneNumber on the order detail activity. invoke makes the
 * call and returns its result, changing only its static type to Object.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailPhoneNumberSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailPhoneNumberSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createPhoneNumber();
    }
}
