/*
 * Puts a NewTaskSettingFragment into the content view on first creation only. After recreation the
 * FragmentManager restores the existing fragment, so the savedInstanceState check keeps a second
 * copy from being stacked on top.
 */
package com.miui.autotask.activity;

import android.os.Bundle;

import com.miui.autotask.fragment.NewTaskSettingFragment;
import com.miui.common.base.BaseActivity;

/**
 * The settings page opened from the task manager's action bar; it shows NewTaskSettingFragment.
 */
public class AutoTaskSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NewTaskSettingFragment()).commit();
        }
    }
}
