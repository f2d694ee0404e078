/*
 * An activity whose only own behaviour is supplying a new ElectricProtectMmsFragment through the
 * base class's onCreateFragment hook; onCreate just defers to the base.
 */
package com.miui.electricrisk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;

public class ElectricProtectMmsActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // com.miui.common.base.BaseFragmentActivity
    public Fragment onCreateFragment() {
        return ElectricProtectMmsFragment.newInstance();
    }
}
