/*
 * Hosts PowerSaveFragment as its only content, created through the base activity's
 * onCreateFragment hook.
 */
package com.miui.powercenter.savemode;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;

/** Battery saver and its schedule. */
public class PowerSaveActivity extends BaseFragmentActivity {
    @Override
    public Fragment onCreateFragment() {
        return new PowerSaveFragment();
    }
}
