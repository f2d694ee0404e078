/*
 * A host activity whose only job is to supply ElectricProtectScreenFragment to the base fragment
 * activity.
 */
package com.miui.electricrisk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;

public class ElectricProtectScreenActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment onCreateFragment() {
        return ElectricProtectScreenFragment.newInstance();
    }
}
