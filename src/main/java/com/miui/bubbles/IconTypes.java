/*
 * Returns the Icon's type constant by delegating to Icon.getType.
 */
package com.miui.bubbles;

import android.graphics.drawable.Icon;

public abstract class IconTypes {
    public static int getIconType(Icon icon) {
        return icon.getType();
    }
}
