/*
 * Adapts PrivacyExtraProvisionFragment.requestPermissions into a Kotlin one-argument function, so
 * the card adapter's jumpPermission callback can pass it a CtaPackageInfo.
 */
package com.miui.permcenter.provision;

import kotlin.jvm.functions.Function1;

public final class PermissionJumpFunction implements Function1 {
    public final PrivacyExtraProvisionFragment fragment;

    public PermissionJumpFunction(PrivacyExtraProvisionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p0) {
        return this.fragment.requestPermissions((CtaPackageInfo) p0);
    }
}
