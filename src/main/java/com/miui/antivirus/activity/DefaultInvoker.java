package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function0;

/**
 * Captures no state; every invoke returns what ActivityBindings.getUnit returns.
 */
public final class DefaultInvoker implements Function0 {
    @Override
    public final Object invoke() {
        return ActivityBindings.getUnit();
    }
}
