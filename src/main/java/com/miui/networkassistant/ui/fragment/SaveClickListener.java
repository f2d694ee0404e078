/*
 * Forwards clicks on the view it is attached to, along with the fragment given at construction, to
 * TrafficReminderSettingFragment's static handleSaveClick, which does all the work.
 */
package com.miui.networkassistant.ui.fragment;

import android.view.View;

public final class SaveClickListener implements View.OnClickListener {
    public final TrafficReminderSettingFragment fragment;

    public SaveClickListener(TrafficReminderSettingFragment trafficReminderSettingFragment) {
        this.fragment = trafficReminderSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        TrafficReminderSettingFragment.handleSaveClick(this.fragment, view);
    }
}
