/*
 * Wraps a reflective call to a static method as a no-argument function: invoking it passes the
 * stored activity change listener to that method, turns any reflection failure into an
 * IllegalStateException, and returns Unit.
 */
package com.miui.electricrisk;

import java.lang.reflect.Method;

import miui.process.IActivityChangeListener;

import functions.NoArgFunction;
import kotlin.Unit;

public final class ActivityMonitorSupplier implements NoArgFunction {
    public final IActivityChangeListener callback;
    public final Method method;

    public ActivityMonitorSupplier(Method getActivityMonitorMethod, IActivityChangeListener callback) {
        this.method = getActivityMonitorMethod;
        this.callback = callback;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        try {
            // The null receiver means the Method must be static; for an instance method,
            // reflection throws NullPointerException instead of calling it.
            this.method.invoke(null, this.callback);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return Unit.INSTANCE;
    }
}
