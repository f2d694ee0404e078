/*
 * Routes clicks to MultiSimPreference.onFirstViewClick; the four MultiSimPreference listeners
 * differ only in which owner method they call.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class MultiSimPreferenceClickListenerOne implements View.OnClickListener {
    public final MultiSimPreference owner;

    public MultiSimPreferenceClickListenerOne(MultiSimPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onFirstViewClick(view);
    }
}
