/*
 * Sets whether the platform may apply force-dark rendering to a view.
 */
package com.miui.dock.sidebar;

import android.view.View;

public abstract class SidebarWindowHelper {
    public static void setForceDark(View view, boolean allow) {
        view.setForceDarkAllowed(allow);
    }
}
