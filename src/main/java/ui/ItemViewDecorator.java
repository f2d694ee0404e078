/*
 * The Java shape of a Kotlin companion: callers use ItemViewDecorator.Companion.decorate on each
 * row view.
 */
package ui;

import android.content.Context;
import android.view.View;

import miuix.animation.Folme;

/**
 * The look every row of a settings list shares.
 */
public final class ItemViewDecorator {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** Gives the row the press feedback of a list item. */
        public void decorate(Context context, View view) {
            // Binds Folme touch feedback for list items to the view itself.
            Folme.useAt(view).touch().bindViewOfListItem(view);
        }
    }
}
