/*
 * Adds the platform status_bar_height dimension, in pixels, to a caller's padding.
 */
package ui;

import android.content.Context;

/**
 * Top padding for full-screen alert content: the given padding below the status bar.
 */
public class StatusBarPadding {

    /**
     * getIdentifier returns 0 when the dimension is missing, which leaves padding as it is. The
     * padding must be in pixels: 16 plus a 72 px bar gives 88.
     */
    public static int resolvePadding(Context context, int padding) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return padding + (id > 0 ? context.getResources().getDimensionPixelSize(id) : 0);
    }
}
