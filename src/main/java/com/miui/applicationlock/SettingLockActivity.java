/*
 * Hosts the app lock settings screen, showing NewSettingLockFragment or SettingLockFragment
 * depending on UiHelper.isNewSettingStyle. Back presses, restarts and window focus changes are
 * forwarded to the fragment where it supports them. The result starts as OK and is recomputed in
 * finish from the fragment's settingsChanged flag.
 */
package com.miui.applicationlock;

import app.account.UiHelper;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

public class SettingLockActivity extends BaseActivity {
    /**
     * Either fragment type; after recreation it is looked up by tag, since the fragment manager
     * restores the fragment itself.
     */
    private Fragment currentFragment;

    public interface WindowFocusListener {
        void onWindowFocusChanged(boolean z);
    }

    @Override
    public void finish() {
        Fragment fragment = this.currentFragment;
        // The older fragment also reports whether lock-all-apps was clicked; an unchanged fragment
        // of either type yields RESULT_CANCELED (0).
        if (fragment != null && (fragment instanceof SettingLockFragment)) {
            if (((SettingLockFragment) fragment).settingsChanged) {
                Intent intent = new Intent();
                intent.putExtra("is_click_lock_all_apps", ((SettingLockFragment) this.currentFragment).clickLockAllApps);
                setResult(-1, intent);
            } else {
                setResult(0);
            }
        } else {
            Fragment fragment2 = this.currentFragment;
            if (fragment2 != null && (fragment2 instanceof NewSettingLockFragment)) {
                if (((NewSettingLockFragment) fragment2).settingsChanged) {
                    setResult(-1, new Intent());
                } else {
                    setResult(0);
                }
            }
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = this.currentFragment;
        // Only the older fragment gets a back-press hook; the default back handling runs in every
        // case.
        if (fragment != null && (fragment instanceof SettingLockFragment)) {
            ((SettingLockFragment) fragment).handleBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (UiHelper.isNewSettingStyle()) {
            ActionBar appCompatActionBar = getAppCompatActionBar();
            if (appCompatActionBar != null) {
                appCompatActionBar.setTitle(R.string.title_activity_applock);
            }
        }
        // Fresh start: both fragment types are added under the same tag, which the restore branch
        // looks up.
        if (bundle == null) {
            if (this.currentFragment == null) {
                this.currentFragment = UiHelper.isNewSettingStyle() ? new NewSettingLockFragment() : new SettingLockFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, this.currentFragment, "SettingLockFragment").commit();
        } else {
            this.currentFragment = getSupportFragmentManager().findFragmentByTag("SettingLockFragment");
        }
        // Default result is OK with an empty intent; finish overrides it for either known fragment
        // type.
        setResult(-1, new Intent());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Fragment fragment = this.currentFragment;
        if (fragment != null && (fragment instanceof SettingLockFragment)) {
            ((SettingLockFragment) fragment).refreshOnRestart();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        Fragment fragment = this.currentFragment;
        // Focus changes reach the fragment only if it implements WindowFocusListener.
        if (fragment != null && (fragment instanceof WindowFocusListener)) {
            ((WindowFocusListener) fragment).onWindowFocusChanged(z);
        }
    }
}
