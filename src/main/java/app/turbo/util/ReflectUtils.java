package app.turbo.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class ReflectUtils {

    /**
     * getMethod finds only public methods, including inherited ones. Any failure is logged and
     * returns null, which looks the same as a genuine null result.
     */
    public static Object invokeNoArgMethod(Object obj, String methodName) {
        if (obj == null) {
            return null;
        }
        if (!TextUtils.isEmpty(methodName)) {
            try {
                Method method = obj.getClass().getMethod(methodName);
                method.setAccessible(true);
                Object invoke = method.invoke(obj);
                return invoke;
            } catch (Exception e) {
                Log.e("ReflectUtils", "callObjectMethod: " + e.toString());
            }
        }
        return null;
    }
}
