/*
 * A one-screen activity whose only job is adding the start fragment, and only on first creation.
 */
package com.miui.selvaza.activity;

import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.selvaza.fragment.SelvaZaStartFragment;

/**
 * The SIM lock screen (action miui.intent.action.SIM_LOCK_CHOOSE): hosts SelvaZaStartFragment.
 */
public class SelvaZaActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SelvaZaStartFragment()).commit();
        }
    }
}
