/*
 * Kotlin Function1 adapter that forwards each agreement-state value to the fragment's
 * onAgreementStateChanged.
 */
package com.miui.earthquakewarning.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Casts the argument to Boolean and returns the handler's result as its own.
 */
public final class AgreementStateFunction implements Function1 {
    public final EarthquakeWarningMainFragment fragment;

    public AgreementStateFunction(EarthquakeWarningMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.onAgreementStateChanged(((Boolean)value));
        // Always returns Unit, whatever the handler does, because the Kotlin side expects a
        // function with no result.
        return Unit.INSTANCE;
    }
}
