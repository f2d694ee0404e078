/*
 * Activity that hosts a PowerSettingsFragment and can take its title from an int extra naming a
 * string resource.
 */
package com.miui.fenrimex;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;

public class PowerSettings extends BaseFragmentActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            // The -1 default means the extra is absent; in that case the title stays as it was.
            int titleRes = intent.getIntExtra("extra_settings_title_res", -1);
            if (titleRes != -1) {
                this.setTitle(titleRes);
            }
        }

    }

    public Fragment onCreateFragment() {
        return new PowerSettingsFragment();
    }
}
