/*
 * Routes clicks to the static SelectOperatorPreference.onSecondViewClick, passing the stored
 * preference as its first argument and the clicked view second.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class SelectOperatorPreferenceClickListenerTwo implements View.OnClickListener {
    public final SelectOperatorPreference owner;

    public SelectOperatorPreferenceClickListenerTwo(SelectOperatorPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SelectOperatorPreference.onSecondViewClick(this.owner, view);
    }
}
