/*
 * Routes clicks to the static SelectOperatorPreference.onFifthViewClick, passing the stored
 * preference as its first argument and the clicked view second.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class SelectOperatorPreferenceClickListenerFive implements View.OnClickListener {
    public final SelectOperatorPreference owner;

    public SelectOperatorPreferenceClickListenerFive(SelectOperatorPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SelectOperatorPreference.onFifthViewClick(this.owner, view);
    }
}
