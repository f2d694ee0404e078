/*
 * Hosts the shutdown password settings fragment in a fragment activity, with horizontal padding
 * turned off.
 */
package com.miui.permcenter.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;

public class ShutDownPasswordActivity extends BaseFragmentActivity {
    @Override // com.miui.common.base.BaseActivity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setNeedHorizontalPadding(false);
    }

    @Override // com.miui.common.base.BaseFragmentActivity
    public Fragment onCreateFragment() {
        return ShutDownPasswordFragment.newInstance();
    }
}
