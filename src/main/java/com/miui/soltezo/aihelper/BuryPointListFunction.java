/*
 * Kotlin no-argument function that captures a list at construction and returns
 * GameToolBox2BuryPoint.trackListEvent for it on each invoke.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;
import java.util.List;

public final class BuryPointListFunction implements Function0 {
    public final List items;

    public BuryPointListFunction(List items) {
        this.items = items;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackListEvent(this.items);
    }
}
