/*
 * Wraps FidSigner's can-sign service query, which also refreshes its cache, as a Callable.
 */
package com.miui.common.utils;

import java.util.concurrent.Callable;

public final class CanSignCallable implements Callable {
    @Override // java.util.concurrent.Callable
    public final Object call() {
        return FidSigner.getCanSign();
    }
}
