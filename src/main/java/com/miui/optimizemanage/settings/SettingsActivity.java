/*
 * Hosts SettingsFragment in the window's content container, with the title taken optionally from
 * the launching intent. onCreate places a new fragment there. onResume finds that fragment again
 * by the same container id and asks it to refresh. Leaving multi-window mode on a tablet or
 * multi-display device recreates the activity.
 */
package com.miui.optimizemanage.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceUtils;
import com.miui.securitycenter.R;

public class SettingsActivity extends BaseActivity {
    private ActionBar actionBar;

    private Fragment onCreateFragment() {
        return new SettingsFragment();
    }

    public int getThemeResource() {
        return R.style.Theme_MIUI_Light;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setNeedHorizontalPadding(false);
        Intent intent = getIntent();
        actionBar = getAppCompatActionBar();
        if (intent != null) {
            // A missing extra yields -1, which leaves the default title. Any other value is used
            // as a string resource id for both the activity and the action bar.
            int intExtra = intent.getIntExtra("extra_settings_title_res", -1);
            if (intExtra != -1) {
                setTitle(intExtra);
                ActionBar bar = actionBar;
                if (bar != null) {
                    bar.setTitle(intExtra);
                }
            }
        }
        // 16908290 is android.R.id.content
        getSupportFragmentManager().beginTransaction().replace(16908290, onCreateFragment()).commit();
    }

    @Override
    public void onMultiWindowModeChanged(boolean z) {
        super.onMultiWindowModeChanged(z);
        // The activity is recreated only when leaving multi-window mode, and only when DeviceUtils
        // reports a tablet or multi-display device.
        if (!z && DeviceUtils.isTabletOrMultiDisplay()) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is null before the fragment from onCreate is attached; otherwise the cast
        // assumes the container holds a SettingsFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(16908290);
        if (fragment == null) {
            return;
        }
        ((SettingsFragment) fragment).refreshSettings();
    }
}
