/*
 * A static wrapper around Context.createWindowContext with a display, a window type and options.
 * That overload needs API level 31, and FoldAwareAlertDialog calls it only on S and later.
 */
package com.miui.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;

public abstract class WindowContextHelper {
    public static Context createWindowContext(Context context, Display display, int windowType, Bundle options) {
        return context.createWindowContext(display, windowType, options);
    }
}
