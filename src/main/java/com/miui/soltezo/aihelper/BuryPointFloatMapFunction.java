/*
 * Kotlin one-argument function that holds a name and a parameter map; invoke casts its argument to
 * Float and returns GameToolBox2BuryPoint.trackFloatMapEvent called with all three.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function1;
import java.util.Map;

public final class BuryPointFloatMapFunction implements Function1 {
    public final String name;
    public final Map params;

    public BuryPointFloatMapFunction(String name, Map params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public final Object invoke(Object value) {
        return GameToolBox2BuryPoint.trackFloatMapEvent(this.name, this.params, (Float) value);
    }
}
