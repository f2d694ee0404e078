/*
 * Routes clicks to the static ReminderPreferenceCategory.onReminderClick, passing the stored
 * category as an explicit first argument along with the clicked view.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class ReminderPreferenceCategoryClickListener implements View.OnClickListener {
    public final ReminderPreferenceCategory owner;

    public ReminderPreferenceCategoryClickListener(ReminderPreferenceCategory owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ReminderPreferenceCategory.onReminderClick(this.owner, view);
    }
}
