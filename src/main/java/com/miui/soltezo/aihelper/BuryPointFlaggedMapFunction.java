/*
 * Holds a map and a flag until invoke, which passes both to
 * GameToolBox2BuryPoint.trackFlaggedMapEvent and returns its result, so the event can be handed on
 * as a Kotlin Function0.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;
import java.util.Map;

/**
 * Captures params and flag for a deferred trackFlaggedMapEvent call.
 */
public final class BuryPointFlaggedMapFunction implements Function0 {
    public final boolean flag;
    public final Map params;

    public BuryPointFlaggedMapFunction(Map params, boolean flag) {
        this.params = params;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackFlaggedMapEvent(this.params, this.flag);
    }
}
