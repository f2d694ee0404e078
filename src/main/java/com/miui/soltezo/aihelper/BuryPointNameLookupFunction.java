/*
 * Kotlin one-argument function that casts its argument to String and returns
 * GameToolBox2BuryPoint.Reporter.lookupName for it.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function1;

public final class BuryPointNameLookupFunction implements Function1 {
    @Override
    public final Object invoke(Object value) {
        return GameToolBox2BuryPoint.Reporter.lookupName((String) value);
    }
}
