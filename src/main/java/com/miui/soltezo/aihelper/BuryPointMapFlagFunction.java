/*
 * Kotlin no-argument function that captures a map and a boolean flag and returns
 * GameToolBox2BuryPoint.trackMapFlagEvent for both, map first, on each invoke.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;
import java.util.Map;

public final class BuryPointMapFlagFunction implements Function0 {
    public final boolean flag;
    public final Map params;

    public BuryPointMapFlagFunction(Map params, boolean flag) {
        this.params = params;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackMapFlagEvent(this.params, this.flag);
    }
}
