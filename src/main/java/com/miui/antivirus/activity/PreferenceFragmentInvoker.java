/*
 * Zero-argument function bound to one preference fragment. Each invoke returns the fragment's
 * findCategory result, looked up at call time.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function0;

public final class PreferenceFragmentInvoker implements Function0 {
    public final MonitoredAppSettingsActivity.PreferenceFragment fragment;

    public PreferenceFragmentInvoker(MonitoredAppSettingsActivity.PreferenceFragment preferenceFragment) {
        this.fragment = preferenceFragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.findCategory();
    }
}
