/*
 * Forwards an item click from the selection list to a static hook on BaseListActivity, along with
 * the bound activity.
 */
package com.miui.antispam.ui.activity;

import app.selection.OnItemClickListener;

public final class BaseListItemClickListener implements OnItemClickListener {
    public final BaseListActivity activity;

    public BaseListItemClickListener(BaseListActivity baseListActivity) {
        this.activity = baseListActivity;
    }

    /**
     * The clicked position i is handed on as is, with no range check here.
     */
    public final void onItemClick(int i) {
        BaseListActivity.callOnItemClick(this.activity, i);
    }
}
