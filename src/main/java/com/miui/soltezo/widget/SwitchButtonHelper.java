/*
 * Static wrapper passing the flag to the switch's setForceDarkAllowed.
 */
package com.miui.soltezo.widget;

public abstract class SwitchButtonHelper {
    public static void setDarkModeAllowed(SwitchButton view, boolean allowed) {
        view.setForceDarkAllowed(allowed);
    }
}
