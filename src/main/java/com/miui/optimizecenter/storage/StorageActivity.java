/*
 * Hosts the storage screen: the category fragment always, and the work profile fragment only when
 * the user has more than one profile.
 */
package com.miui.optimizecenter.storage;

import android.os.Bundle;
import android.os.UserManager;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

/**
 * The storage screen: the storage by category, with the work profile's share below it when the
 * user has a work profile. Both fragments share the activity's StorageViewModel.
 */
public class StorageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        setTitle(R.string.storage_title);
        // After recreation the fragment manager has already restored both fragments, so adding
        // them again would stack duplicates.
        if (savedInstanceState != null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.storage_container, new StorageFragment());
        // The calling user counts as one profile, so more than one means another profile is
        // present.
        if (getSystemService(UserManager.class).getUserProfiles().size() > 1) {
            transaction.replace(R.id.storage_work_container, new StorageFragmentWork());
        }
        transaction.commit();
    }
}
