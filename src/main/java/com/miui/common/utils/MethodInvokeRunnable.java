/*
 * Holds a reflective call (method, receiver and argument array, the array stored as given) and,
 * when run, hands all three to MainThreadProxyUtils.invokeMethodSafely; the call happens on
 * whichever thread runs this Runnable.
 */
package com.miui.common.utils;

import java.lang.reflect.Method;

/**
 * Makes a proxied call later on the main thread; errors are logged by
 * MainThreadProxyUtils.invokeMethodSafely.
 */
public final class MethodInvokeRunnable implements Runnable {
    public final Method method;
    public final Object target;
    public final Object[] args;

    public MethodInvokeRunnable(Method method, Object target, Object[] args) {
        this.method = method;
        this.target = target;
        this.args = args;
    }

    @Override
    public final void run() {
        MainThreadProxyUtils.invokeMethodSafely(this.method, this.target, this.args);
    }
}
