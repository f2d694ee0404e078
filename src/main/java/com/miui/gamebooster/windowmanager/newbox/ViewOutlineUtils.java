/*
 * Sets the ambient shadow colour of a ShadowContainerLayout through the View outline API, which
 * exists from Android 9 (API 28).
 */
package com.miui.gamebooster.windowmanager.newbox;

import android.view.ViewGroup;

public abstract class ViewOutlineUtils {
    public static void setAmbientShadowColor(ShadowContainerLayout container, int color) {
        ((ViewGroup) container).setOutlineAmbientShadowColor(color);
    }
}
