/*
 * Holds the item, its view holder and the intent fixed at construction, and on run hands them to
 * the static SplitItem.launchSplit. The launch can therefore be posted and run later with exactly
 * those values.
 */
package app.dock.item;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts the split-screen launch of one dock item with the intent built at the click.
 */
public final class SplitLaunchRunnable implements Runnable {
    public final SplitItem owner;
    public final RecyclerView.ViewHolder viewHolder;
    public final Intent intent;

    public SplitLaunchRunnable(SplitItem owner, RecyclerView.ViewHolder viewHolder, Intent intent) {
        this.owner = owner;
        this.viewHolder = viewHolder;
        this.intent = intent;
    }

    @Override
    public final void run() {
        SplitItem.launchSplit(this.owner, this.viewHolder, this.intent);
    }
}
