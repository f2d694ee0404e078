/*
 * Shows the bubble notification settings screen: it turns on extra horizontal padding at level 1,
 * titles the action bar when one exists, and inflates activity_bubble_settings.
 */
package com.miui.bubbles.settings;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.miui.bubbles.R;
import com.miui.common.SCBaseActivity;

public class BubbleSettingsActivity extends SCBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setExtraHorizontalPaddingEnable(true);
        setExtraHorizontalPaddingLevel(1);
        ActionBar appCompatActionBar = getAppCompatActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.setTitle(R.string.bubble_notification);
        }
        setContentView(R.layout.activity_bubble_settings);
    }
}
