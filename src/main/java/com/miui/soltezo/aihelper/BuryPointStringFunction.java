/*
 * Kotlin no-argument function that captures an event name and returns
 * GameToolBox2BuryPoint.trackNamedEvent for it on each invoke.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class BuryPointStringFunction implements Function0 {
    public final String eventName;

    public BuryPointStringFunction(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackNamedEvent(this.eventName);
    }
}
