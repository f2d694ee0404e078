/*
 * Returns the display of the given application through the platform Application getDisplay method.
 */
package com.miui.soltezo.aihelper;

import android.view.Display;

import com.miui.securitycenter.Application;

public abstract class AppDisplayHelper {
    public static Display getDisplay(Application application) {
        return ((android.app.Application) application).getDisplay();
    }
}
