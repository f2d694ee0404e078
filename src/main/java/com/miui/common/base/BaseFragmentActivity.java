/*
 * Activity that hosts one fragment. After BaseActivity setup and PowerFeatureUtils init, it places
 * onCreateFragment's result in the content container only on a fresh start, because after
 * recreation the fragment manager restores the earlier fragment.
 */
package com.miui.common.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import power.PowerFeatureUtils;

public abstract class BaseFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerFeatureUtils.init(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, onCreateFragment())
                    .commit();
        }
    }

    public abstract Fragment onCreateFragment();
}
