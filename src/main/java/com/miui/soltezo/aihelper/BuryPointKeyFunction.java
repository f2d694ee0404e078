/*
 * Kotlin no-argument function that captures a key at construction and returns
 * GameToolBox2BuryPoint.trackKeyEvent for it on each invoke.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class BuryPointKeyFunction implements Function0 {
    public final String key;

    public BuryPointKeyFunction(String key) {
        this.key = key;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackKeyEvent(this.key);
    }
}
