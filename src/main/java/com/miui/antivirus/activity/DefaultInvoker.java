package com.miui.antivirus.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Captures no state; every invoke returns Unit.
 */
public final class DefaultInvoker implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
