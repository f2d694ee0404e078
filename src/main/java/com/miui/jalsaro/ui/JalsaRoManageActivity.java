/*
 * Hosts JalsaRoManageFragment behind an access check that repeats whenever the screen returns
 * after being stopped. The shared flag accessGranted drives this: onStop clears it, onResume
 * prompts when access control is enabled and the flag is false, and onActivityResult under code
 * 101 sets it from the answer. needPass, restored after a configuration change, lets onResume skip
 * the prompt once. The overridden finish turns accessGranted into RESULT_OK or RESULT_CANCELED for
 * the caller.
 */
package com.miui.jalsaro.ui;

import app.account.UiHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.miui.applicationlock.JalsaRoConfirmAccessControl;
import com.miui.appmanager.AppManageUtils;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.UserUtils;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.LayoutUiModeHelper;

import privacy.whitelist.PrivacySettingsHelper;
import com.miui.securitycenter.R;

public class JalsaRoManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts true, but onCreate clears it unless the screen was opened from the privacy apps page
     * with no saved state. finish reports it as the result.
     */
    private boolean accessGranted = true;

    private boolean enterFromJalsaRo = false;

    /**
     * True only from a recreation caused by a configuration change until the next onPause.
     */
    private boolean needPass = false;

    private ImageView privacyButton;

    private PrivacySettingsHelper accessHelper;

    @Override
    public void finish() {
        // The result is fixed here at finish time, so earlier setResult calls, including the ones
        // in onCreate and onActivityResult, are replaced.
        if (!accessGranted) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 101 serves both the confirmation started in onResume and
            // PrivacySettingsActivity started from the action bar button, so a non-OK result from
            // either closes this screen. Results arrive before onResume, so after an OK the next
            // onResume sees access granted and does not prompt again.
            case 101:
                setResult(resultCode);
                if (resultCode == RESULT_OK) {
                    accessGranted = true;
                } else {
                    accessGranted = false;
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == privacyButton) {
            Intent privacyIntent = new Intent(JalsaRoManageActivity.this, PrivacySettingsActivity.class);
            startActivityForResult(privacyIntent, 101);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        // Unsupported users leave at once, and the return skips the rest of setup.
        if (!AppManageUtils.isSupportedForUser(this, UserUtils.getCurrentUserId())) {
            finish();
            return;
        }
        enterFromJalsaRo = getIntent().getBooleanExtra("enter_from_jalsaro_page", false);
        // After recreation for a configuration change, needPass stops onResume from asking again
        // until the next pause.
        if (savedInstanceState != null && savedInstanceState.getBoolean("stateNeedPass")) {
            needPass = true;
        }
        // Only the key's presence is checked, and onSaveInstanceState always writes it. So any
        // recreation, or entering from somewhere other than the privacy apps page, revokes
        // access.
        if ((savedInstanceState != null && savedInstanceState.containsKey("state")) || !enterFromJalsaRo) {
            accessGranted = false;
        }
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing one, so it is not replaced with a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new JalsaRoManageFragment()).commit();
        }
        accessHelper = new PrivacySettingsHelper(this);
        onCustomizeActionBar(getAppCompatActionBar());
        setResult(RESULT_OK);
    }

    @Override
    protected void onCustomizeActionBar(ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        privacyButton = new ImageView(JalsaRoManageActivity.this);
        privacyButton.setContentDescription(getString(R.string.jalsa_ro_manage_privacy_button_content_description));
        privacyButton.setBackgroundResource(R.drawable.jalsa_ro_manage_privacy_button_background_resource);

        // 让屏幕阅读器把该控件也当作 Button 来处理
        ViewCompat.setAccessibilityDelegate(privacyButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });

        privacyButton.setOnClickListener(this);
        actionBar.setEndView(privacyButton);
    }

    @Override
    protected void onPause() {
        super.onPause();
        needPass = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        // Example: after a configuration change, onCreate sets accessGranted to false and needPass
        // to true. This test then fails, and the else branch grants access without a prompt. When
        // access control is disabled, access is always granted.
        if (accessHelper.isAccessControlEnabled() && !accessGranted && !needPass) {
            if (UiHelper.useAlternateConfirm()) {
                UiHelper.startAlternateConfirmForResult(JalsaRoManageActivity.this, 101);
            } else {
                Intent mIntent = new Intent(JalsaRoManageActivity.this, JalsaRoConfirmAccessControl.class);
                startActivityForResult(mIntent, 101);
            }
        } else {
            accessGranted = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state", accessGranted);
        // isChangingConfigurations is true only when this save comes before a configuration-change
        // recreation, which is what needPass depends on.
        outState.putBoolean("stateNeedPass", isChangingConfigurations());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag on every stop means that coming back from the background, or from an
        // activity that fully covered this one, runs the check again in onResume.
        if (accessGranted) {
            accessGranted = false;
        }
    }
}
