/*
 * Kotlin function adapter that returns GameToolBox2BuryPoint.detectVersionStatus() each time it is
 * invoked.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class VersionStatusSupplier implements Function0<String> {
    @Override
    public final String invoke() {
        return GameToolBox2BuryPoint.detectVersionStatus();
    }
}
