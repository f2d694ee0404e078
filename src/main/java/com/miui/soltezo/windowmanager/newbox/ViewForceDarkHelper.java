/*
 * Sets whether forced dark styling is allowed on any ViewGroup; requires API 29 or above.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.view.ViewGroup;

// 设置视图的强制深色模式
public abstract class ViewForceDarkHelper {
    public static void setForceDarkAllowed(ViewGroup view, boolean allowed){
        view.setForceDarkAllowed(allowed);
    }
}
