/*
 * Returns ProtectEyeManager.getInstance() each time invoke is called.
 */
package com.miui.soltezo.utils;

import functions.NoArgFunction;

public final class VisionConfigSupplier implements NoArgFunction {
    @Override // functions.NoArgFunction
    public final Object invoke() {
        return ProtectEyeManager.getInstance();
    }
}
