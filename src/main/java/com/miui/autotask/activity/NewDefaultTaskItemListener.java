/*
 * Bridges RecyclerViewPreference's item-index callback to NewDefaultTaskActivity: each reported
 * index is passed, together with the activity bound at construction, to the static refreshItemAt.
 */
package com.miui.autotask.activity;

import com.miui.autotask.view.RecyclerViewPreference;

public final class NewDefaultTaskItemListener implements RecyclerViewPreference.ItemIndexListener {
    public final NewDefaultTaskActivity activity;

    public NewDefaultTaskItemListener(NewDefaultTaskActivity newDefaultTaskActivity) {
        this.activity = newDefaultTaskActivity;
    }

    @Override // com.miui.autotask.view.RecyclerViewPreference.ItemIndexListener
    public final void onItemIndex(int i) {
        NewDefaultTaskActivity.refreshItemAt(this.activity, i);
    }
}
