/*
 * Kotlin function adapter returning the Application from GameToolBox2BuryPoint.sharedContext(),
 * fetched anew on every invocation.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;
import com.miui.securitycenter.Application;

public final class SharedContextSupplier implements Function0<Application> {
    @Override
    public final Application invoke() {
        return GameToolBox2BuryPoint.sharedContext();
    }
}
