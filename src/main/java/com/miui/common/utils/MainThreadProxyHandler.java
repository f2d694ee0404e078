/*
 * InvocationHandler that forwards every call on a proxy to MainThreadProxyUtils, together with the
 * wrapped target that actually receives the call.
 */
package com.miui.common.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class MainThreadProxyHandler implements InvocationHandler {
    public final Object target;

    public MainThreadProxyHandler(Object target) {
        this.target = target;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        return MainThreadProxyUtils.dispatchInvocation(this.target, obj, method, objArr);
    }
}
