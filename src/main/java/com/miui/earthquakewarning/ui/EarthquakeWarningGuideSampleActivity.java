/*
 * Hosts EarthquakeWarningDemoFragment as the whole content. The fragment is added only on first
 * creation, because after recreation the fragment manager restores the one already there.
 */
package com.miui.earthquakewarning.ui;

import android.os.Bundle;

import com.miui.common.base.BaseActivity;

/** Shows the earthquake-warning demo (sample countdown and alert). */
public class EarthquakeWarningGuideSampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new EarthquakeWarningDemoFragment())
                    .commit();
        }
    }
}
