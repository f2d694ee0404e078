package com.miui.soltezo.aihelper;

/**
 * Deferred no-argument call that records an event through GameToolBox2BuryPoint.trackEvent.
 */
public final class BuryPointNoArgFunction implements Ya.a_2 {
    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackEvent();
    }
}
