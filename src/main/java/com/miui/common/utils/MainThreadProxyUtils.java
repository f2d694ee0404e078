/*
 * Wraps an object in a dynamic proxy whose interface calls run on the main thread. A call made on
 * the main thread runs at once and returns its result. A call from another thread is posted to the
 * main looper and returns null immediately.
 */
package com.miui.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class MainThreadProxyUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Object dispatchInvocation(Object handler, Object proxy, Method method, Object[] args) {
        return invokeOnMainThread(handler, proxy, method, args);
    }

    public static void invokeMethodSafely(Method method, Object obj, Object[] args) {
        invokeAndLogError(method, obj, args);
    }

    public static Object createMainThreadProxy(Object target) {
        // The proxy implements only the interfaces the target's own class declares, not those
        // inherited from superclasses.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), new MainThreadProxyHandler(target));
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void invokeAndLogError(Method method, Object obj, Object[] objArr) {
        try {
            // Only reflective access errors and exceptions thrown by the target are caught and
            // logged; anything else propagates.
            method.invoke(obj, objArr);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e("CommonUtil", "getMainThreadCallBack,catch: " + Log.getStackTraceString(e));
        }
    }

    private static Object invokeOnMainThread(Object handler, Object proxyInstance, Method invokedMethod, Object[] params) {
        Object obj = null;
        try {
            if (isMainThread()) {
                obj = invokedMethod.invoke(handler, params);
            } else {
                // The posted call's return value is not passed back, so callers on other threads
                // get null.
                MAIN_HANDLER.post(new MethodInvokeRunnable(invokedMethod, handler, params));
            }
            return obj;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
