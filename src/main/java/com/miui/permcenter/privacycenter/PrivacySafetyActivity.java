/*
 * Hosts the privacy pages: onCreate maps the launching intent's action or extra to a page index
 * and an optional tab argument, then either sets up a tabbed pager in the action bar or places a
 * single fragment in the content area. On higher device tiers it switches theme and paints the
 * action bar a solid colour. The home-as-up button is hidden unless the intent forces it, and that
 * choice is reapplied whenever multi-window mode changes.
 */
package com.miui.permcenter.privacycenter;

import FeatureFlags.DeviceTierUtils;

import app.common.DeviceFeatureUtils;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.permcenter.SecurityCompact;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;
import com.miui.securitycenter.R;

public class PrivacySafetyActivity extends BaseActivity {
    /**
     * Returns false when the intent carries force_show_home_back=true; otherwise defers to the
     * base activity's needHideHomeBackButton.
     */
    private boolean isHomeBackHidden() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("force_show_home_back", false)) {
            return false;
        }
        return needHideHomeBackButton();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme has to be set before super.onCreate so it applies to the views the base class
        // creates.
        if (DeviceTierUtils.getDeviceTier() > 1) {
            setTheme(R.style.privacy_safety_create_theme);
        }
        super.onCreate(bundle);
        setNeedHorizontalPadding(false);
        Intent intent = getIntent();
        String action = intent.getAction();
        int i;
        // str is the tab argument for setupPrivacyTabs: "1" by default, "2" for the
        // privacy-settings action, null for the security-center action; i is the page index, e.g.
        // the privacy-settings action on an international build gives 1.
        String str = "1";
        if ("miui.intent.action.PRIVACY_SETTINGS".equals(action)) {
            if (Build.IS_INTERNATIONAL_BUILD || DeviceFeatureUtils.useSinglePrivacyPage()) {
                i = 1;
            } else {
                i = 3;
            }
            str = "2";
        } else if ("miui.intent.action.SECURITY_CENTER_SETTINGS".equals(action)) {
            str = null;
            i = 2;
        } else {
            // Any other action takes the index from key_load_fragment, defaulting to 3, the tabbed
            // pager.
            i = intent.getIntExtra("key_load_fragment", 3);
        }
        ActionBar actionBar = getAppCompatActionBar();
        boolean booleanExtra = intent.getBooleanExtra("FromMainActivity", false);
        // Without an action bar nothing is shown, since both the pager and the fragment are set up
        // through it.
        if (actionBar != null) {
            if (DeviceTierUtils.getDeviceTier() > 1) {
                actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.text_view_holder_background_resource)));
            }
            // Index 3 shows the tabbed view pager, any other index a single fragment
            if (i == 3) {
                actionBar.setFragmentViewPagerMode(this);
                actionBar.setViewPagerDraggable(false);
                SecurityCompact.setupPrivacyTabs(actionBar, 0, str);
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(android.R.id.content, SecurityCompact.createPrivacyFragment(actionBar, i, booleanExtra));
                transaction.commit();
            }
            if (isHomeBackHidden()) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean z) {
        super.onMultiWindowModeChanged(z);
        androidx.appcompat.app.ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isHomeBackHidden());
        }
    }
}
