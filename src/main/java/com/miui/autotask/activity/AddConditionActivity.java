/*
 * Supplies AddConditionFragment as the hosted page. Key passing, restore and result routing all
 * come from AddBaseActivity.
 */
package com.miui.autotask.activity;

import androidx.fragment.app.Fragment;

import com.miui.autotask.fragment.AddConditionFragment;

/** Picks a condition ("if ...") for the task being edited. */
public class AddConditionActivity extends AddBaseActivity {
    @Override
    protected Fragment createFragment() {
        return new AddConditionFragment();
    }
}
