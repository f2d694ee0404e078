/*
 * Hosts one of two permission fragments, chosen by the privacyType extra, and sets the matching
 * action bar title and a drawable window background.
 */
package com.miui.permcenter.detection;

import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

public class PrivacyPermissionsSetActivity extends BaseActivity {
    private void updateTitle(int privacyType) {
        // Without an action bar, the title is left unchanged for every type.
        if (getAppCompatActionBar() == null) {
            return;
        }
        if (privacyType == 10) {
            setTitle(getString(R.string.purchase_record_risk_setting_title));
        } else if (privacyType == 11) {
            setTitle(getString(R.string.install_risk_setting_title));
        }
    }

    private void showDangerousFragment() {
        // Replacing android.R.id.content puts the fragment over the whole content area, which is
        // why onCreate sets no layout of its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, DangerousPermissionsAppFragment.newInstance()).commit();
    }

    private void showSensitiveFragment() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, SensitivePermissionsAppFragment.newInstance()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedHorizontalPadding(false);
        getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.privacy_and_permissions_set_bg, null));
        // A missing extra counts as 10. Type 10 shows SensitivePermissionsAppFragment and type 11
        // shows DangerousPermissionsAppFragment. Any other value leaves the activity with no
        // fragment and the default title.
        int type = getIntent().getIntExtra("privacyType", 10);
        updateTitle(type);
        if (type == 10) {
            showSensitiveFragment();
        } else if (type == 11) {
            showDangerousFragment();
        }
    }
}
