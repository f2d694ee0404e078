/*
 * onCreate shows one checkbox, ticked from PrivacySettingsHelper.isEnabled. Each change writes
 * privacy_apps_shield_message_enable to secure settings and then turns notifications off when
 * ticked, or on when unticked, for every package SecurityManager lists for the current user. The
 * result is set once at creation, so any way of leaving the screen returns RESULT_OK.
 */
package com.miui.jalsaro.ui;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.R;

import miui.security.SecurityManager;
import privacy.whitelist.PrivacySettingsHelper;

/**
 * The privacy apps' settings, opened from the manage screen's action bar: whether the privacy
 * apps' notifications are shielded. Turning it on or off applies to the apps already private.
 * Going back answers RESULT_OK, so the manage screen stays open.
 */
public class PrivacySettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalsa_ro_privacy_settings);
        CheckBox shield = findViewById(R.id.shield_message);
        shield.setChecked(PrivacySettingsHelper.isEnabled(this));
        shield.setOnCheckedChangeListener((button, checked) -> {
            // The setting is stored as 1 or 0 before the packages are changed.
            Settings.Secure.putInt(getContentResolver(), "privacy_apps_shield_message_enable", checked ? 1 : 0);
            int userId = UserUtils.getCurrentUserId();
            SecurityManager securityManager = (SecurityManager) getApplicationContext().getSystemService("security");
            for (String packageName : securityManager.getAllJalsaRo(userId)) {
                // Notifications are enabled when the box is unticked: ticking shields, so it
                // passes false.
                AppManageUtils.setNotificationEnabled(packageName, userId, !checked);
            }
        });
        // Set at creation rather than on back press, so the result is the same however the screen
        // closes.
        setResult(RESULT_OK);
    }
}
