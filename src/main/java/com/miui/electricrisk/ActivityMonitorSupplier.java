package com.miui.electricrisk;

import java.lang.reflect.Method;

import functions.NoArgFunction;

/**
 * Deferred cleanup: calling invoke unregisters the callback through the stored reflected Method.
 */
public final class ActivityMonitorSupplier implements NoArgFunction {
    public final ActivityChangeCallback callback;
    public final Method method;

    public ActivityMonitorSupplier(Method getActivityMonitorMethod, ActivityChangeCallback callback) {
        this.method = getActivityMonitorMethod;
        this.callback = callback;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        return ActivityMonitorCollector.unregisterCallback(this.method, this.callback);
    }
}
