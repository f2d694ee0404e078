/*
 * Forwards every click to the static AddressSelectActivity.onOtherMapClick, passing the activity
 * bound at construction together with the view that was clicked.
 */
package com.miui.autotask.activity;

import android.view.View;

public final class AddressSelectQuaternaryClickListener implements View.OnClickListener {
    public final AddressSelectActivity activity;

    public AddressSelectQuaternaryClickListener(AddressSelectActivity addressSelectActivity) {
        this.activity = addressSelectActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddressSelectActivity.onOtherMapClick(this.activity, view);
    }
}
