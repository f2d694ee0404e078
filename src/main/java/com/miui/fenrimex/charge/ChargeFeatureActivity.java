/*
 * Only supplies a ChargeFeatureFragment as the page for the base activity.
 */
package com.miui.fenrimex.charge;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;

/** Charging settings: fast, wireless and reverse charging, and charge protection. */
public class ChargeFeatureActivity extends BaseFragmentActivity {
    @Override
    public Fragment onCreateFragment() {
        return new ChargeFeatureFragment();
    }
}
