/*
 * Hosts SettingsFragment as the whole content view. The floating-window switcher is configured
 * from the launching intent before base activity setup, and the page gets its own title unless it
 * was opened with the app-settings action.
 */
package com.miui.securityscan.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import miuix.appcompat.app.floatingactivity.multiapp.MultiAppFloatingActivitySwitcher;

public class SettingsActivity extends BaseActivity {

    private final String settingsAction = "miui.intent.action.APP_SETTINGS";

    @Override
    public boolean isUninstalledDisable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiAppFloatingActivitySwitcher.configureFloatingService(getIntent(), getPackageName());
        super.onCreate(savedInstanceState);
        mManagerInterceptHelper.onCreate(this , savedInstanceState);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // When opened with any other action, or with none, the page shows the app manager title.
        if (!TextUtils.equals(settingsAction, getIntent().getAction())) {
            setTitle(R.string.app_manager_page_title);
        }

        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
