/*
 * Adds ElectricRiskMainFragment as the content only on first creation. After recreation the
 * fragment manager restores the existing fragment, so adding it again would stack a duplicate.
 */
package com.miui.electricrisk;

import android.os.Bundle;

import com.miui.common.base.BaseActivity;

public class ElectricRiskMainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, ElectricRiskMainFragment.class, null)
                    .commit();
        }
    }
}
