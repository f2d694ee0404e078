/*
 * Clears, through reflection, the input method manager's private fields that hold the current root
 * view, the served view and the next served view when they point at views of the given context. It
 * acts only on Android 14 (UPSIDE_DOWN_CAKE) and later, and does nothing for a null context or a
 * missing service.
 */
package com.miui.common.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public abstract class InputMethodLeakFixer {
    // Drops the input method manager's references to views that belong to the given context
    public static void clearServedViews(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        if (context == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        if (inputMethodManager == null) {
            return;
        }
        // The fields are checked in this order. The first one holding a view from another context
        // ends the whole scan and leaves later fields as they are, while a missing or inaccessible
        // field is printed and skipped.
        for (String val : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field declaredField = inputMethodManager.getClass().getDeclaredField(val);
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                Object obj = declaredField.get(inputMethodManager);
                if (obj != null && (obj instanceof View)) {
                    if (((View) obj).getContext() != context) {
                        return;
                    }
                    declaredField.set(inputMethodManager, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
