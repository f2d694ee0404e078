/*
 * Kotlin function adapter that returns GameToolBox2BuryPoint.needLogEnabled() each time it is
 * invoked.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class NeedLogEnabledSupplier implements Function0<Boolean> {
    @Override
    public final Boolean invoke() {
        return GameToolBox2BuryPoint.needLogEnabled();
    }
}
