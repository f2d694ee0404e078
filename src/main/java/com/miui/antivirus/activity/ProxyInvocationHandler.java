/*
 * Dynamic-proxy handler: each method called on the proxy, with the proxy and its arguments, goes
 * to ActivityBindings.invokeTaggedMethod together with the target, handler and class fixed here.
 * Its return value becomes the result of the proxied call.
 */
package com.miui.antivirus.activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ProxyInvocationHandler implements InvocationHandler {
    public final ProxyTarget target;
    public final AppItemInfo actionHandler;
    public final Class targetClass;

    public ProxyInvocationHandler(ProxyTarget proxyTarget, AppItemInfo actionHandler, Class cls) {
        this.target = proxyTarget;
        this.actionHandler = actionHandler;
        this.targetClass = cls;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        return ActivityBindings.invokeTaggedMethod(this.target, this.actionHandler, this.targetClass, obj, method, objArr);
    }
}
