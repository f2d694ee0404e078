/*
 * Serves as the InvocationHandler of a dynamic proxy, sending each call to
 * AppOpsUtilsCompat.dispatchOpActiveReflectively with the stored listener.
 */
package app.ops.proxy;

import com.miui.permcenter.compact.AppOpsUtilsCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class OpActiveReflectHandler implements InvocationHandler {

    public final AppOpsUtilsCompat.MiuiOnOpActiveChangedListener listener;

    public OpActiveReflectHandler(AppOpsUtilsCompat.MiuiOnOpActiveChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Checked reflection exceptions from the helper leave invoke; by Proxy's rules the caller
        // receives them wrapped in UndeclaredThrowableException unless the interface method
        // declares them.
        return AppOpsUtilsCompat.dispatchOpActiveReflectively(listener, proxy, method, args);
    }
}
