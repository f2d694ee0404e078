/*
 * A Function0 that looks up DialogActionHelper.getSecurityApplication() fresh on each invoke,
 * which defers the lookup until it is called.
 */
package com.miui.soltezo.utils;

import com.miui.securitycenter.Application;

import kotlin.jvm.functions.Function0;

public final class DialogApplicationSupplier implements Function0<Application> {
    @Override
    public final Application invoke() {
        return DialogActionHelper.getSecurityApplication();
    }
}
