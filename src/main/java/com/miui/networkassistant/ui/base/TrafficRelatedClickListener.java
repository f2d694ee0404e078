/*
 * Forwards a dialog button press to the static TrafficRelatedPreFragment.handleDialogClick,
 * passing the fragment captured at construction along with the dialog and the button index.
 */
package com.miui.networkassistant.ui.base;

import android.content.DialogInterface;

public final class TrafficRelatedClickListener implements DialogInterface.OnClickListener {
    public final TrafficRelatedPreFragment fragment;

    public TrafficRelatedClickListener(TrafficRelatedPreFragment trafficRelatedPreFragment) {
        this.fragment = trafficRelatedPreFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TrafficRelatedPreFragment.handleDialogClick(this.fragment, dialogInterface, i);
    }
}
