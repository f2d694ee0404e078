/*
 * Kotlin no-argument function that captures a View at construction and returns
 * GameToolBox2BuryPoint.trackViewEvent for it on each invoke.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;
import android.view.View;

public final class BuryPointViewFunction implements Function0 {
    public final View view;

    public BuryPointViewFunction(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackViewEvent(this.view);
    }
}
