/*
 * Routes clicks to MultiSimPreference.onThirdViewClick; the four MultiSimPreference listeners
 * differ only in which owner method they call.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class MultiSimPreferenceClickListenerThree implements View.OnClickListener {
    public final MultiSimPreference owner;

    public MultiSimPreferenceClickListenerThree(MultiSimPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onThirdViewClick(view);
    }
}
