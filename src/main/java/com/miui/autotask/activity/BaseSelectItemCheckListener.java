/*
 * Adapts SelectAdapter's checked-change callback to the activity: each change of item i to state z
 * is passed, with the bound activity, to the static BaseSelectActivity.dispatchSelectAll.
 */
package com.miui.autotask.activity;

import app.autotask.card.SelectAdapter;

public final class BaseSelectItemCheckListener implements SelectAdapter.SelectionListener {
    public final BaseSelectActivity activity;

    public BaseSelectItemCheckListener(BaseSelectActivity baseSelectActivity) {
        this.activity = baseSelectActivity;
    }

    @Override // app.autotask.card.SelectAdapter.SelectionListener
    public final void onItemCheckedChanged(int i, boolean z) {
        BaseSelectActivity.dispatchSelectAll(this.activity, i, z);
    }
}
