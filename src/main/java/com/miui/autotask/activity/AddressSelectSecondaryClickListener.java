/*
 * Forwards every click to the static AddressSelectActivity.onHomeMapClick, passing the activity
 * bound at construction together with the view that was clicked.
 */
package com.miui.autotask.activity;

import android.view.View;

public final class AddressSelectSecondaryClickListener implements View.OnClickListener {
    public final AddressSelectActivity activity;

    public AddressSelectSecondaryClickListener(AddressSelectActivity addressSelectActivity) {
        this.activity = addressSelectActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddressSelectActivity.onHomeMapClick(this.activity, view);
    }
}
