package com.miui.soltezo.aihelper;

/**
 * Captures key for a deferred trackKeyEvent call.
 */
public final class BuryPointKeyFunction implements Ya.a_2 {
    public final String key;

    public BuryPointKeyFunction(String key) {
        this.key = key;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackKeyEvent(this.key);
    }
}
