/*
 * A click listener bound to one adapter and one view holder; it passes each click, with the
 * clicked view, to the static CardListAdapter.handleClick, which decides what the click does.
 */
package app.gamestorage;

import android.view.View;

import com.miui.soltezo.ui.CardListAdapter;

import soltezo.ui.ItemViewHolder;

/** Passes an item view's click to its CardListAdapter. */
public final class ItemClickHandler implements View.OnClickListener {
    private final CardListAdapter adapter;
    private final ItemViewHolder holder;

    public ItemClickHandler(CardListAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        CardListAdapter.handleClick(adapter, holder, view);
    }
}
