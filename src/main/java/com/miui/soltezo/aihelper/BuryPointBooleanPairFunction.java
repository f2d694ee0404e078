/*
 * Kotlin two-argument function that casts both arguments to Boolean and returns
 * GameToolBox2BuryPoint.trackBooleanPair for them.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function2;

public final class BuryPointBooleanPairFunction implements Function2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return GameToolBox2BuryPoint.trackBooleanPair((Boolean) first, (Boolean) second);
    }
}
