/*
 * Wraps createPackagePrice of the given activity behind NoArgFunction. invoke calls it directly
 * and passes its return value back as an Object.
 */
package com.miui.networkassistant.ui.order.orderdetail;

import functions.NoArgFunction;

public final class NormalOrderDetailPackagePriceSupplier implements NoArgFunction {
    public final BhNormalOrderDetailActivity activity;

    public NormalOrderDetailPackagePriceSupplier(BhNormalOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createPackagePrice();
    }
}
