/*
 * Sets the launch intent on a ShortcutInfo.Builder and returns that same builder, so more setters
 * can be chained.
 */
package com.miui.soltezo.utils;

import android.content.Intent;
import android.content.pm.ShortcutInfo;

public abstract class ShortcutBuilderUtils {
    public static ShortcutInfo.Builder setShortcutIntent(final ShortcutInfo.Builder builder, final Intent intent) {
        return builder.setIntent(intent);
    }
}
