/*
 * Shows a short toast from a string resource and silently swallows any error raised while creating
 * or showing it.
 */
package com.miui.common.utils;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils {
    public static void showToast(Context context, int resId) {
        try {
            // Unlike ActivityUtils.showToast, a failure here is swallowed without logging, so the
            // caller never learns that the toast failed.
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
