/*
 * The activity decides what to show on creation. If the lock is not enabled, it starts the
 * first-use guide and finishes. If it is enabled, it either shows AppLockManageFragment directly
 * or first starts a password check and waits for the result in onActivityResult. Only RESULT_OK
 * leads to the list, and any other result closes the screen.
 */
package com.miui.applicationlock;

import android.content.Intent;
import android.os.Bundle;

import app.account.AccountCallback;
import app.account.UiHelper;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

/**
 * The app lock's home. Before the lock is set up it hands over to the first-use guide; opened from
 * elsewhere than the guide it first asks for the lock's password, then shows the list of apps.
 */
public class PrivacyAndAppLockManageActivity extends BaseActivity {
    private static final int REQUEST_CONFIRM = 104;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AccountCallback lockHelper = AccountCallback.getInstance(getApplicationContext());
        if (!lockHelper.isLockEnabled()) {
            startActivity(new Intent(this, NewFirstUseAppLockActivity.class));
            finish();
            return;
        }
        setTitle(R.string.title_activity_applock);
        // On recreation the fragment manager restores the list and the pending confirm result is
        // still delivered, so nothing is started again.
        if (bundle == null) {
            if ("not_home_start".equals(getIntent().getStringExtra("extra_data"))) {
                showList();
            } else {
                // The list shows only once the password is confirmed: 3 confirms the privacy
                // password, 5 the system lock screen password.
                UiHelper.startPasswordActivity(this, lockHelper.getPasswordMode() == 1 ? 3 : 5, REQUEST_CONFIRM);
            }
        }
    }

    private void showList() {
        // replace rather than add, so showing the list twice never stacks two fragments.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AppLockManageFragment(), "AppLockManageFragment").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIRM) {
            if (resultCode == RESULT_OK) {
                showList();
            } else {
                // A cancelled or failed check never reveals the list.
                finish();
            }
        }
    }
}
