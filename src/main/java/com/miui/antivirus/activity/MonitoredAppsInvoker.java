/*
 * Zero-argument function that builds a new PreferenceFragment.ViewModelFactory for its fragment on
 * every invoke, so each call returns a separate factory.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function0;

public final class MonitoredAppsInvoker implements Function0 {
    public final MonitoredAppSettingsActivity.PreferenceFragment fragment;

    public MonitoredAppsInvoker(MonitoredAppSettingsActivity.PreferenceFragment preferenceFragment) {
        this.fragment = preferenceFragment;
    }

    @Override
    public final Object invoke() {
        return new MonitoredAppSettingsActivity.PreferenceFragment.ViewModelFactory(this.fragment);
    }
}
