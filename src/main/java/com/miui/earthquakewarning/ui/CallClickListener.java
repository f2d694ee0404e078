/*
 * Click listener that hands each view click, with the clicked view, to the stored
 * ContactPreference's onClick method.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

public final class CallClickListener implements View.OnClickListener {
    public final ContactPreference preference;

    public CallClickListener(ContactPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        this.preference.onClick(view);
    }
}
