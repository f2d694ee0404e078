/*
 * Routes clicks to the static SelectOperatorPreference.onThirdViewClick, passing the stored
 * preference as its first argument and the clicked view second.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class SelectOperatorPreferenceClickListenerThree implements View.OnClickListener {
    public final SelectOperatorPreference owner;

    public SelectOperatorPreferenceClickListenerThree(SelectOperatorPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SelectOperatorPreference.onThirdViewClick(this.owner, view);
    }
}
