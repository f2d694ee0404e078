/*
 * Kotlin no-argument function that returns the result of GameToolBox2BuryPoint.trackDefaultEvent.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class BuryPointDefaultFunction implements Function0 {
    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackDefaultEvent();
    }
}
