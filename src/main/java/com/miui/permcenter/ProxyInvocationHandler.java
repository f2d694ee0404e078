/*
 * Invocation handler for a dynamic proxy: every call on the proxy, whatever its method, goes with
 * its arguments and the wrapped callback to SettingsRefresher.invokeOpCallback, whose result is
 * returned.
 */
package com.miui.permcenter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ProxyInvocationHandler implements InvocationHandler {
    public final SettingsRefresher.OpNotedCallback target;

    public ProxyInvocationHandler(SettingsRefresher.OpNotedCallback opNotedCallback) {
        this.target = opNotedCallback;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return SettingsRefresher.invokeOpCallback(target, proxy, method, args);
    }
}
