/*
 * Supplies AddResultFragment as the hosted page. The base class handles the unable keys, fragment
 * restore and forwarding of results.
 */
package com.miui.autotask.activity;

import androidx.fragment.app.Fragment;

import com.miui.autotask.fragment.AddResultFragment;

/** Picks an action ("then ...") for the task being edited. */
public class AddResultActivity extends AddBaseActivity {
    @Override
    protected Fragment createFragment() {
        return new AddResultFragment();
    }
}
