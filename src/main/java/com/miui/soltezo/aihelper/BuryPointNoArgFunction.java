/*
 * Kotlin no-argument function that returns the result of GameToolBox2BuryPoint.trackEvent.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class BuryPointNoArgFunction implements Function0 {
    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackEvent();
    }
}
