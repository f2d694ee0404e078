package com.miui.common.utils;

/**
 * Adapts DeviceUtils.isIndependentRearDevice to the no-argument function interface.
 */
public final class SupplierAdapter implements functions.NoArgFunction {
    @Override // functions.NoArgFunction
    public final Object invoke() {
        return DeviceUtils.isIndependentRearDevice();
    }
}
