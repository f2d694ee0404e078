/*
 * Runs BiometricActivity's setup unchanged, then passes the inverse of the dark-mode flag to
 * UiHelper.setLightSystemBars for this window.
 */
package com.miui.auth;

import android.os.Bundle;

import app.account.UiHelper;

import com.miui.common.utils.ActivityUtils;

public class BiometricJalsaRoActivity extends BiometricActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightSystemBars(!ActivityUtils.isDarkMode(this), getWindow());
    }
}
