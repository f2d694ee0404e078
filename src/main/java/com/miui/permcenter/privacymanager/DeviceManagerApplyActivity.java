/*
 * On init, writes the device-manager permission key into its own intent as permName and shows an
 * InterceptPermissionFragment built from that intent, committing even if state has already been
 * saved.
 */
package com.miui.permcenter.privacymanager;

import app.permission.PermissionCategory;

import androidx.fragment.app.FragmentTransaction;

import com.miui.permcenter.privacymanager.model.InterceptBaseActivity;

public class DeviceManagerApplyActivity extends InterceptBaseActivity {
    @Override
    protected void init() {
        getIntent().putExtra("permName", PermissionCategory.getDeviceManagerKey());
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(android.R.id.content, InterceptPermissionFragment.newInstance(getIntent()));
        beginTransaction.commitAllowingStateLoss();
    }
}
