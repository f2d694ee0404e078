/*
 * Returns the Icon's content URI by delegating to Icon.getUri.
 */
package com.miui.bubbles;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconUris {
    public static Uri getIconUri(Icon icon) {
        return icon.getUri();
    }
}
