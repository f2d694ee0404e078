/*
 * Reads whether Android's force dark may apply to the given list view.
 */
package com.miui.soltezo.windowmanager.newbox;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerForceDarkQuery {

    public static boolean isAllowed(RecyclerView view) {
        return view.isForceDarkAllowed();
    }
}
