package com.miui.soltezo.aihelper;

/**
 * Two-argument callback. Both arguments must be Boolean, or the cast fails.
 */
public final class BuryPointBooleanPairFunction implements Ya.p_2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return GameToolBox2BuryPoint.trackBooleanPair((Boolean) first, (Boolean) second);
    }
}
