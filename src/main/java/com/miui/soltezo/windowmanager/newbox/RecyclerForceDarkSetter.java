/*
 * Turns Android's force dark on or off for the given list view.
 */
package com.miui.soltezo.windowmanager.newbox;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerForceDarkSetter {

    public static void setAllowed(RecyclerView view, boolean z) {
        view.setForceDarkAllowed(z);
    }
}
