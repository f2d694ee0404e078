/*
 * Handles privacy-consent changes reported through Utils.Listener: agreeing does nothing, and
 * refusing finishes the Activity given to the constructor.
 */
package com.miui.warningcenter.caraccident;

import android.app.Activity;

import com.miui.earthquakewarning.utils.Utils;

public final class PrivacyChangeListener implements Utils.Listener {
    public final Activity activity;

    public PrivacyChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAgreePrivacyChange() {
    }

    @Override
    public final void onRefusePrivacyChange() {
        this.activity.finish();
    }
}
