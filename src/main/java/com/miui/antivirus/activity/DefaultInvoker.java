package com.miui.antivirus.activity;

/**
 * Captures no state; every invoke returns what ActivityBindings.getUnit returns.
 */
public final class DefaultInvoker implements Ya.a_2 {
    @Override
    public final Object invoke() {
        return ActivityBindings.getUnit();
    }
}
