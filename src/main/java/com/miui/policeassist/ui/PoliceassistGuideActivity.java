/*
 * Shows one consent dialog over the activity and reports the user's answer to the caller through
 * the activity result.
 */
package com.miui.policeassist.ui;

import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

/**
 * Asks the user to accept what police assist shares (location with an emergency call); accepting
 * returns RESULT_OK, anything else RESULT_CANCELED.
 */
public class PoliceassistGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buttons and back dismiss the dialog, and finish() runs from the dismiss listener.
        // Only OK sets RESULT_OK first; otherwise the result stays at the default RESULT_CANCELED.
        new AlertDialog.Builder(this)
                .setTitle(R.string.pa_guide_title)
                .setMessage(R.string.pa_guide_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> setResult(RESULT_OK))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
