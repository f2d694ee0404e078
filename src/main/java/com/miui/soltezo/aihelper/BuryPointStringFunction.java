package com.miui.soltezo.aihelper;

/**
 * Captures eventName so the named event is recorded only when invoked.
 */
public final class BuryPointStringFunction implements Ya.a_2 {
    public final String eventName;

    public BuryPointStringFunction(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackNamedEvent(this.eventName);
    }
}
