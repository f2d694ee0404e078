/*
 * Returns ProvisionManager.provideShareDir() on each invoke, as a Kotlin zero-argument function.
 */
package com.miui.permcenter.provision;

import kotlin.jvm.functions.Function0;

public final class ShareDirSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ProvisionManager.provideShareDir();
    }
}
