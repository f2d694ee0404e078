/*
 * Activity that turns off the base activity's horizontal padding before setting the beauty
 * settings layout as its content.
 */
package com.miui.soltezo.beauty;

import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

public class BeautySettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.activity_beauty_settings);
    }
}
