/*
 * Static window helpers. Rotation degrees come from the context's default display, and the
 * landscape check builds on that value. The surface control lookup goes from a view to its view
 * root and then to the root's surface control through reflection. It returns null when either step
 * fails or the build is below Q.
 */
package com.miui.common.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceControl;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

import reflect.ReflectionUtils;

public abstract class BaseWindowUtils {
    /**
     * Maps the display rotation constants 1, 2 and 3 to 90, 180 and 270; 0 and any other value
     * give 0.
     */
    public static int getRotationDegrees(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation != 1) {
            if (rotation != 2) {
                return rotation != 3 ? 0 : 270;
            }
            return 180;
        }
        return 90;
    }

    public static SurfaceControl getSurfaceControl(View view) {
        Object invokeMethod;
        SurfaceControl obj = null;
        try {
            invokeMethod = ReflectionUtils.invokeMethod(view, "getViewRootImpl", null);
        } catch (Exception e) {
            Log.e("BaseWindowUtils", "getSurfaceControl: ", e);
            invokeMethod = null;
        }
        // A null or failed view root lookup skips the second reflective call, so the method
        // returns null.
        if (invokeMethod != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    obj = (SurfaceControl) ReflectionUtils.invokeMethod(invokeMethod, "getSurfaceControl", null);
                }
            } catch (Exception e) {
                Log.e("BaseWindowUtils", "getSurfaceControl: ", e);
                obj = null;
            }
        }
        return obj;
    }

    public static boolean isLandscapeRotation(Context context) {
        if (context == null) {
            return false;
        }
        int rotationDegrees = getRotationDegrees(context);
        return rotationDegrees == 90 || rotationDegrees == 270;
    }
}
