/*
 * Routes clicks to the static SelectOperatorPreference.onFourthViewClick, passing the stored
 * preference as its first argument and the clicked view second.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class SelectOperatorPreferenceClickListenerFour implements View.OnClickListener {
    public final SelectOperatorPreference owner;

    public SelectOperatorPreferenceClickListenerFour(SelectOperatorPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SelectOperatorPreference.onFourthViewClick(this.owner, view);
    }
}
