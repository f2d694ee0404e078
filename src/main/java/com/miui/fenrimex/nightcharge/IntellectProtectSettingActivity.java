/*
 * Activity that sets the intellect charger protect setting title in onCreate and returns a new
 * IntellectProtectSettingFragment from onCreateFragment each time it is called.
 */
package com.miui.fenrimex.nightcharge;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;
import com.miui.securitycenter.R;

public class IntellectProtectSettingActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.intellect_charger_protect_setting));
    }

    @Override
    public Fragment onCreateFragment() {
        return new IntellectProtectSettingFragment();
    }
}
