package com.miui.soltezo.aihelper;

/**
 * Deferred no-argument call to trackDefaultEvent.
 */
public final class BuryPointDefaultFunction implements Ya.a_2 {
    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackDefaultEvent();
    }
}
