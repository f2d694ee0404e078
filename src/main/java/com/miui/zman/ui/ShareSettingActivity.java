/*
 * Hosts the preference screen in the content area and picks one of two themes depending on whether
 * the launching intent names a package.
 */
package com.miui.zman.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

public class ShareSettingActivity extends BaseActivity {
    private Fragment onCreateFragment() {
        return new SettingsFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Horizontal padding is turned off again on every configuration change.
        setNeedHorizontalPadding(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, onCreateFragment()).commit();
        int themeResId = R.style.share_setting_theme_res_id;
        // An intent with a package set gets the second theme; one without keeps the default.
        if (!TextUtils.isEmpty(getIntent().getPackage())) {
            themeResId = R.style.share_setting_theme_res_id_2;
        }
        setTheme(themeResId);
    }
}
