/*
 * Hosts the dock settings screen by setting its title and content layout. When started with the
 * ACCESS_BEAUTY action, it first shows a hint toast and counts each showing in BoosterPrefs.
 */
package com.miui.dock.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.miui.common.base.BaseActivity;
import com.miui.gamebooster.utils.BoosterPrefs;

import conversation.ConversationManager;
import com.miui.securitycenter.R;

public class DockSettingsActivity extends BaseActivity {
    private void initContent() {
        // Content spans the full width, and the title is applied only when an action bar exists.
        setNeedHorizontalPadding(false);
        setActionBarTitle(R.string.dock_settings_action_bar_title);
        setContentView(R.layout.dock_settings);
    }

    private void setActionBarTitle(int resId) {
        ActionBar supportActionBar = getAppCompatActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(resId);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), "com.miui.gamebooster.action.ACCESS_BEAUTY")) {
                // The hint toast is shown at most three times.
                int beautySettingsToastCount = BoosterPrefs.getInstance().getInt("toast_dock_settings_key", 0);
                // An unset counter reads as 0 and is incremented before the toast shows. With a
                // stored 2, the toast shows and 3 is written, and every later check fails.
                if (beautySettingsToastCount < 3) {
                    BoosterPrefs.getInstance().putInt("toast_dock_settings_key", beautySettingsToastCount + 1);
                    // The message variant follows isNotRuyiSupported.
                    Toast.makeText(this, getString(ConversationManager.isNotRuyiSupported() ? R.string.dock_settings_toast_text_2 : R.string.dock_settings_toast_text), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Runs on every launch, whatever the intent, after the toast logic.
        initContent();
    }
}
