/*
 * Routes clicks to the static SelectOperatorPreference.onFirstViewClick, passing the stored
 * preference as its first argument and the clicked view second.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class SelectOperatorPreferenceClickListenerOne implements View.OnClickListener {
    public final SelectOperatorPreference owner;

    public SelectOperatorPreferenceClickListenerOne(SelectOperatorPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SelectOperatorPreference.onFirstViewClick(this.owner, view);
    }
}
