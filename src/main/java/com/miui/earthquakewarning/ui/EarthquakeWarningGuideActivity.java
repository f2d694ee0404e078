/*
 * Exists only to host the terms dialog: it sets no content view, and the dialog's dismiss listener
 * finishes it on every path, whether OK, cancel or back.
 */
package com.miui.earthquakewarning.ui;

import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.earthquakewarning.EarthquakeWarningManager;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

/**
 * Asks the user to accept the earthquake-warning terms; accepting switches warnings on and
 * returns RESULT_OK, anything else returns RESULT_CANCELED.
 */
public class EarthquakeWarningGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_title_earthquake_warning)
                .setMessage(R.string.earthquake_warning_guide_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Warnings are opened and the settings initialised before the result is set;
                    // the dialog then dismisses, which finishes the activity with that result.
                    EarthquakeWarningManager.getInstance().openEarthquakeWarning(this);
                    Utils.initEarthquakeWarningInSetting(this);
                    setResult(RESULT_OK);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
