/*
 * Routes each call made on a dynamic proxy to AppOpsUtilsCompat.handleOpActiveProxyCall, along
 * with the listener given at construction.
 */
package app.ops.proxy;

import com.miui.permcenter.compact.AppOpsUtilsCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class OpActiveHandler implements InvocationHandler {

    public final AppOpsUtilsCompat.MiuiOnOpActiveChangedListener listener;

    public OpActiveHandler(AppOpsUtilsCompat.MiuiOnOpActiveChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // The proxy, method and arguments pass unchanged, and the helper's return value becomes
        // the proxy call's result.
        return AppOpsUtilsCompat.handleOpActiveProxyCall(listener, proxy, method, args);
    }
}
