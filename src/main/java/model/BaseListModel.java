/*
 * Holds the callback handed in by bindView so a row can reach its list later; subclasses supply
 * the layout and fill the view.
 */
package model;

import android.content.Context;
import android.view.View;

/**
 * A row of a list: the layout it inflates and how it fills a view of that layout.
 */
public abstract class BaseListModel {
    private ListModelCallback callback;

    public abstract int getLayoutId();

    /** Keeps the list's callback so the row can report back to it. */
    public void bindView(int position, View view, Context context, ListModelCallback callback) {
        // The callback is replaced on every bind, and getCallback returns null until the first
        // bind, so overriding subclasses must call super.
        this.callback = callback;
    }

    public ListModelCallback getCallback() {
        return this.callback;
    }
}
