/*
 * Activity that sets the beauty management layout as its content after the base activity's own
 * creation steps.
 */
package com.miui.soltezo.beauty;

import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

public class BeautyManageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_beauty_manage);
    }
}
