/*
 * No-argument function whose invoke defers to the detail activity's lazyInitValue, so the value is
 * produced on each invoke call rather than at construction.
 */
package com.miui.warningcenter.disasterwarning;

import functions.NoArgFunction;

public final class DisasterDetailSupplier implements NoArgFunction {
    public final WarningCenterDisasterDetailActivity activity;

    public DisasterDetailSupplier(WarningCenterDisasterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.lazyInitValue();
    }
}
