/*
 * Kotlin function adapter that returns GameToolBox2BuryPoint.detectPhoneType() each time it is
 * invoked.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class PhoneTypeSupplier implements Function0<String> {
    @Override
    public final String invoke() {
        return GameToolBox2BuryPoint.detectPhoneType();
    }
}
