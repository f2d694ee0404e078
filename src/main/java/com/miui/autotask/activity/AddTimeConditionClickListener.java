/*
 * Forwards every click on the view it is attached to to the static
 * AddTimeConditionActivity.onClick, passing the activity bound at construction and the clicked
 * view.
 */
package com.miui.autotask.activity;

import android.view.View;

public final class AddTimeConditionClickListener implements View.OnClickListener {
    public final AddTimeConditionActivity activity;

    public AddTimeConditionClickListener(AddTimeConditionActivity addTimeConditionActivity) {
        this.activity = addTimeConditionActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddTimeConditionActivity.onClick(this.activity, view);
    }
}
