package com.miui.zman.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseActivity;

public class ShareSettingActivity extends BaseActivity {
    private Fragment onCreateFragment() {
        return new SettingsFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setNeedHorizontalPadding(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportFragmentManager().beginTransaction().replace(16908290, onCreateFragment()).commit();
        int themeResId = 2131952918;
        if (!TextUtils.isEmpty(getIntent().getPackage())) {
            themeResId = 2131952919;
        }
        setTheme(themeResId);
    }
}
