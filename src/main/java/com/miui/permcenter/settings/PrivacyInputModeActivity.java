/*
 * Supplies PrivacyInputModeFragment.newInstance() to BaseFragmentActivity through
 * onCreateFragment; onCreate only calls the base class.
 */
package com.miui.permcenter.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;

public class PrivacyInputModeActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment onCreateFragment() {
        return PrivacyInputModeFragment.newInstance();
    }
}
