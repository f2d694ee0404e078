/*
 * Supplies ProvisionManager.createAction() as a Kotlin no-argument function returning its result.
 */
package com.miui.permcenter.provision;

import kotlin.jvm.functions.Function0;

public final class ProvisionInvokerE implements Function0 {
    @Override
    public final Object invoke() {
        return ProvisionManager.createAction();
    }
}
