/*
 * Returns the id string of a ShortcutInfo; a null argument throws NullPointerException.
 */
package com.miui.soltezo.utils;

import android.content.pm.ShortcutInfo;

public abstract class ShortcutIdUtils {
    public static String getShortcutId(final ShortcutInfo shortcutInfo) {
        return shortcutInfo.getId();
    }
}
