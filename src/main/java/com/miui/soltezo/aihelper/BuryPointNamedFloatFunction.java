/*
 * Kotlin one-argument function that captures a name and returns
 * GameToolBox2BuryPoint.Reporter.trackNamedFloat for that name and its argument cast to Float.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function1;

public final class BuryPointNamedFloatFunction implements Function1 {
    public final String name;

    public BuryPointNamedFloatFunction(String name) {
        this.name = name;
    }

    @Override
    public final Object invoke(Object value) {
        return GameToolBox2BuryPoint.Reporter.trackNamedFloat(this.name, (Float) value);
    }
}
