/*
 * A long-click listener bound to one adapter and one holder; it returns what
 * CardListAdapter.handleLongClick returns, and that value tells the view whether the long click
 * was consumed.
 */
package app.gamestorage;

import android.view.View;

import com.miui.soltezo.ui.CardListAdapter;

import soltezo.ui.ItemViewHolder;

/** Passes an item view's long click to its CardListAdapter. */
public final class ItemLongClickHandler implements View.OnLongClickListener {
    private final CardListAdapter adapter;
    private final ItemViewHolder holder;

    public ItemLongClickHandler(CardListAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        return CardListAdapter.handleLongClick(adapter, holder, view);
    }
}
