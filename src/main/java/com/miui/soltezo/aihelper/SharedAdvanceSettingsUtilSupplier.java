package com.miui.soltezo.aihelper;

import functions.NoArgFunction;

/**
 * Waits until invoke() is called before looking up
 * GameToolBox2BuryPoint.sharedAdvanceSettingsUtil().
 */
public final class SharedAdvanceSettingsUtilSupplier implements NoArgFunction {
    @Override // function.NoArgFunction
    public final Object invoke() {
        return GameToolBox2BuryPoint.sharedAdvanceSettingsUtil();
    }
}
