/*
 * Kotlin function adapter returning the SollaLioManager from
 * GameToolBox2BuryPoint.sharedMotionManager(), fetched anew on every invocation.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;
import app.calnonex.SollaLioManager;

public final class SharedMotionManagerSupplier implements Function0<SollaLioManager> {
    @Override
    public final SollaLioManager invoke() {
        return GameToolBox2BuryPoint.sharedMotionManager();
    }
}
