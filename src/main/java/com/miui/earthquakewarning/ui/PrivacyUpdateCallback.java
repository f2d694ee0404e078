/*
 * Handles the user's answer to a privacy-policy change for the main activity. On agreement it
 * passes this callback itself to PrivacyPolicyHelper, and on refusal it finishes the activity.
 */
package com.miui.earthquakewarning.ui;

import com.miui.earthquakewarning.utils.PrivacyPolicyHelper;
import com.miui.earthquakewarning.utils.Utils;

import miuix.appcompat.app.AppCompatActivity;

public final class PrivacyUpdateCallback implements Utils.Listener {
    /**
     * The activity that a refusal closes. It is public and assigned once in the constructor.
     */
    public final EarthquakeWarningMainActivity activity;

    public PrivacyUpdateCallback(EarthquakeWarningMainActivity earthquakeWarningMainActivity) {
        this.activity = earthquakeWarningMainActivity;
    }

    @Override // com.miui.earthquakewarning.utils.Utils.Listener
    public void onAgreePrivacyChange() {
        PrivacyPolicyHelper.onAgreePrivacyChange(this);
    }

    @Override // com.miui.earthquakewarning.utils.Utils.Listener
    public final void onRefusePrivacyChange() {
        ((AppCompatActivity) this.activity).finish();
    }
}
