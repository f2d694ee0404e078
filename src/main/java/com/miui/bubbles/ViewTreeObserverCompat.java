package com.miui.bubbles;

import android.graphics.Region;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Routes the hidden framework callback for computing a window's internal insets to a plain Java
 * interface, using a dynamic proxy and reflection.
 */
public class ViewTreeObserverCompat {

    private static final String TAG = "ViewTreeObserverCompat";

    // Entry point used by the invocation handler of the proxied listener.
    public static Object onProxyInvoke(OnComputeInternalInsetsCompatListener l,
                                       Object target, Method method, Object[] args) throws IllegalAccessException, NoSuchFieldException {
        // Any reflection failure here is thrown to the caller, not logged as in add and remove.
        return computeInternalInsets(l, target, method, args);
    }

    /**
     * Returns the proxy it makes, or null if the interface is missing; removal needs that proxy.
     */
    public static Object addOnComputeInternalInsetsListener(
            View view, final OnComputeInternalInsetsCompatListener l) {
        Object listener = null;
        try {
            // The listener interface is hidden, so it is looked up by name; if it is missing, the
            // error is logged and no listener is added.
            Class<?> listenerClass = Class.forName("android.view.ViewTreeObserver" +
                    "$OnComputeInternalInsetsListener");
            // The proxy is defined in the interface's own loader, so the framework sees a real
            // implementation of that interface.
            ClassLoader classLoader = listenerClass.getClassLoader();
            InvocationHandler handler = (proxy, method, args) -> onProxyInvoke(l, proxy, method, args);
            listener = Proxy.newProxyInstance(classLoader, new Class[]{listenerClass}, handler);

            reflect.ReflectionUtils.invokeMethod(view.getViewTreeObserver(),
                    "addOnComputeInternalInsetsListener", new Class[]{listenerClass},
                    listener);
        } catch (Exception e) {
            Log.e(TAG, "addOnComputeInternalInsetsListener: ", e);
        }
        return listener;
    }

    /**
     * Returns null for every proxied method but equals, which suits the void
     * onComputeInternalInsets callback.
     */
    private static Object computeInternalInsets(OnComputeInternalInsetsCompatListener l,
                                                  Object target, Method method, Object[] args) throws IllegalAccessException, NoSuchFieldException {
            switch (method.getName()) {
                case "onComputeInternalInsets":
                    // The framework passes the insets info object as the only argument.
                    Object internalInsetsInfo = args[0];
                    // 3: touchable insets taken from the touchable region
                    reflect.ReflectionUtils.invokeMethodOfClass(internalInsetsInfo, internalInsetsInfo.getClass(), "setTouchableInsets", new Class[]{int.class}, 3);
                    // With a null listener the touchable mode is still set, but the existing
                    // touchableRegion is kept.
                    if (l != null) {
                        reflect.ReflectionUtils.setField(internalInsetsInfo, "touchableRegion",
                                l.onComputeInternalInsets());
                    }
                    break;
                case "equals":
                    // Removal finds the proxy with equals, so it answers by identity, not null.
                    return target == args[0];
                default:
                    break;
            }

            return null;
    }

    /**
     * Removal matches by object, so pass the proxy that addOnComputeInternalInsetsListener
     * returned; failures are logged, not thrown.
     */
    public static void removeOnComputeInternalInsetsListener(View view, Object handler) {
        try {
            Class<?> listenerClass = Class.forName("android.view.ViewTreeObserver" +
                    "$OnComputeInternalInsetsListener");
            reflect.ReflectionUtils.invokeMethod(view.getViewTreeObserver(),
                    "removeOnComputeInternalInsetsListener", new Class[]{listenerClass},
                    handler);
        } catch (Exception e) {
            Log.e(TAG, "removeOnComputeInternalInsetsListener: ", e);
        }
    }

    public interface OnComputeInternalInsetsCompatListener {
        Region onComputeInternalInsets();
    }
}
