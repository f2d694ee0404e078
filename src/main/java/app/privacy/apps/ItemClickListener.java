/*
 * Routes a click on an app row to AppViewHolder.onItemClick, which hands the callback the holder's
 * position at click time.
 */
package app.privacy.apps;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ItemClickListener implements View.OnClickListener {
    public final Function1 callback;
    public final JalsaRoAdapter.AppViewHolder holder;

    public ItemClickListener(Function1 callback, JalsaRoAdapter.AppViewHolder holder) {
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        JalsaRoAdapter.AppViewHolder.onItemClick(this.callback, this.holder, view);
    }
}
