/*
 * Forwards every click to the static AddressSelectActivity.onCompanyMapClick, passing the activity
 * bound at construction together with the view that was clicked.
 */
package com.miui.autotask.activity;

import android.view.View;

public final class AddressSelectTertiaryClickListener implements View.OnClickListener {
    public final AddressSelectActivity activity;

    public AddressSelectTertiaryClickListener(AddressSelectActivity addressSelectActivity) {
        this.activity = addressSelectActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddressSelectActivity.onCompanyMapClick(this.activity, view);
    }
}
