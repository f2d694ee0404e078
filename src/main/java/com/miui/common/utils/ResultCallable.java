/*
 * Callable whose result is whatever FidSigner.getFid() returns when it is called.
 */
package com.miui.common.utils;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    @Override
    public final Object call() {
        return FidSigner.getFid();
    }
}
