/*
 * Builds cancel and confirm image buttons, with icons tinted for dark mode, and places them at the
 * start and end of the action bar under the title from getTitleText. A single listener from
 * getButtonClickListener is fetched before either button exists and is set on both. Back presses
 * go to onCancelClick instead of the default handling.
 */
package com.miui.antispam.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import battery.health.IconUtils;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import miuix.appcompat.app.ActionBar;

/**
 * A selection screen with a cancel and a confirm button in the action bar; both buttons share the
 * listener from getButtonClickListener, which tells them apart by the clicked view.
 */
public abstract class BaseSettingActivity extends BaseActivity {
    protected ImageView cancelButton;
    protected ImageView confirmButton;

    protected abstract View.OnClickListener getButtonClickListener();

    protected abstract String getTitleText();

    protected abstract void onCancelClick();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requested once, before the button fields are assigned, so the subclass must build its
        // listener without reading cancelButton or confirmButton; it can compare against them at
        // click time.
        View.OnClickListener listener = getButtonClickListener();
        cancelButton = new ImageView(this);
        // -2 is WRAP_CONTENT.
        cancelButton.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        cancelButton.setContentDescription(getString(R.string.action_bar_cancels));
        cancelButton.setImageDrawable(IconUtils.getTintedDrawable(this, R.drawable.ic_close, isDarkModeEnable()));
        cancelButton.setOnClickListener(listener);
        confirmButton = new ImageView(this);
        confirmButton.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        confirmButton.setContentDescription(getString(android.R.string.ok));
        confirmButton.setImageDrawable(IconUtils.getTintedDrawable(this, R.drawable.ic_check, isDarkModeEnable()));
        confirmButton.setOnClickListener(listener);
        ActionBar actionBar = getAppCompatActionBar();
        // Without an action bar the buttons are built but never shown.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(getTitleText());
            actionBar.setStartView(cancelButton);
            actionBar.setEndView(confirmButton);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if onCancelClick finishes
        // it.
        onCancelClick();
    }
}
