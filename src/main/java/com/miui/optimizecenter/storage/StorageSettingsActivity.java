/*
 * Hosts PriorityStorageFragment in the window's content area under the settings title, and
 * finishes at once when started with a null intent.
 */
package com.miui.optimizecenter.storage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.storage.fragment.PriorityStorageFragment;
import com.miui.securitycenter.R;

public class StorageSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Leaves before any title or fragment is set up.
        if (intent == null) {
            finish();
            return;
        }
        setTitle(getResources().getString(R.string.settings_title));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // android.R.id.content lets the fragment fill the window without this activity inflating
        // its own layout.
        fragmentTransaction.add(android.R.id.content, new PriorityStorageFragment());
        fragmentTransaction.commit();
    }
}
