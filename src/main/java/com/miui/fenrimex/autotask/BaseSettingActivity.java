/*
 * Base for setting screens whose action bar carries a check icon at the start and a close icon at
 * the end, both given the click listener the subclass supplies. onCreate applies custom extra
 * padding when the device utility asks for it, builds the icons, then keeps the root content view
 * so later padding changes are mirrored onto its start and end edges. The back key goes to the
 * subclass instead of the default handling.
 */
package com.miui.fenrimex.autotask;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import battery.health.IconUtils;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;
import com.miui.securitycenter.R;

public abstract class BaseSettingActivity extends BaseActivity {
    protected ImageView endImageView;
    protected ImageView startImageView;
    private View contentView;

    protected abstract View.OnClickListener getNavigationClickListener();

    protected abstract void onBackKeyPressed();

    protected boolean isExtraPaddingDisabled() {
        return false;
    }

    protected abstract String getActionBarTitle();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (DeviceWindowUtils.shouldUseCustomExtraPadding()) {
            setCustomExtraHorizontalPaddingLevel(2);
        }
        setupActionBarIcons();
        // Stored last; until it is set, onExtraPaddingChanged does nothing.
        this.contentView = findViewById(android.R.id.content);
    }

    private void setupActionBarIcons() {
        ActionBar actionBar = ((AppCompatActivity) this).getAppCompatActionBar();
        if (actionBar != null) {
            // The up arrow is hidden because the start and end icons serve as the navigation.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(getActionBarTitle());
            ImageView imageView = new ImageView(this);
            this.endImageView = imageView;
            imageView.setContentDescription(getString(R.string.action_bar_cancels));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
            this.endImageView.setLayoutParams(layoutParams);
            this.endImageView.setImageDrawable(IconUtils.getTintedDrawable(this, R.drawable.ic_close, isDarkModeEnable()));
            actionBar.setEndView(this.endImageView);
            // Each icon gets whatever getNavigationClickListener returns at this call; a subclass
            // returning one shared listener can compare the clicked view with startImageView or
            // endImageView.
            this.endImageView.setOnClickListener(getNavigationClickListener());
            ImageView imageView2 = new ImageView(this);
            this.startImageView = imageView2;
            imageView2.setContentDescription(getString(R.string.auto_task_dialogs_absorbed_choice_dialog_text));
            ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(-2, -2);
            this.startImageView.setLayoutParams(layoutParams2);
            this.startImageView.setImageDrawable(IconUtils.getTintedDrawable(this, R.drawable.ic_check, isDarkModeEnable()));
            actionBar.setStartView(this.startImageView);
            this.startImageView.setOnClickListener(getNavigationClickListener());
        }
    }

    @Override
    public void onExtraPaddingChanged(int i) {
        super.onExtraPaddingChanged(i);
        if (isExtraPaddingDisabled() || this.contentView == null) {
            return;
        }
        // The same value goes on both start and end while top and bottom stay as they were; for
        // example, i of 24 gives 24 px on each side.
        this.contentView.setPaddingRelative(i, this.contentView.getPaddingTop(), i, this.contentView.getPaddingBottom());
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back key is handled by the subclass
        if (i == 4) {
            // Key code 4 is KeyEvent.KEYCODE_BACK; returning true consumes it so the default back
            // handling does not run.
            onBackKeyPressed();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
