/*
 * Shows ApplicationsDetailsFragment in the content area and leaves the package and user extras on
 * the activity's intent for the fragment to read.
 */
package com.miui.appmanager;

import android.os.Bundle;

import com.miui.appmanager.fragment.ApplicationsDetailsFragment;
import com.miui.common.base.BaseActivity;

/** Hosts one app's details (ApplicationsDetailsFragment), opened from the app manager's list. */
public class ApplicationsDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, and adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ApplicationsDetailsFragment()).commit();
        }
    }
}
