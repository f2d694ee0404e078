/*
 * Delegates invoke to createPackageName on the BhNormalOrderDetailActivity it holds, so the
 * activity, not this class, produces the result.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailPackageNameSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailPackageNameSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createPackageName();
    }
}
