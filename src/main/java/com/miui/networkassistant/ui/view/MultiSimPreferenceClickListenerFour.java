/*
 * Routes clicks to MultiSimPreference.onFourthViewClick; the four MultiSimPreference listeners
 * differ only in which owner method they call.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class MultiSimPreferenceClickListenerFour implements View.OnClickListener {
    public final MultiSimPreference owner;

    public MultiSimPreferenceClickListenerFour(MultiSimPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onFourthViewClick(view);
    }
}
