/*
 * Asks a widget content provider through its call method whether widgets are supported; a null
 * bundle, a missing key or any exception gives false.
 */
package com.miui.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;

public abstract class WidgetSupportUtils {
    public static boolean isWidgetSupported(Context context) {
        boolean z;
        Uri parse = Uri.parse("content://com.miui.personalassistant.widget.external");
        try {
            BaseBundle call = context.getContentResolver().call(parse, "isMiuiWidgetSupported", null, null);
            z = false;
            if (call != null) {
                z = call.getBoolean("isMiuiWidgetSupported");
            }
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }
}
