/*
 * Forwards a list item click to a static hook on KeywordListActivity, passing the bound activity
 * and the clicked position.
 */
package com.miui.antispam.ui.activity;

import app.selection.OnItemClickListener;

public final class KeywordListItemClickListener implements OnItemClickListener {
    public final KeywordListActivity activity;

    public KeywordListItemClickListener(KeywordListActivity keywordListActivity) {
        this.activity = keywordListActivity;
    }

    /**
     * The position i reaches the hook unchanged.
     */
    public final void onItemClick(int i) {
        KeywordListActivity.callOnItemClick(this.activity, i);
    }
}
