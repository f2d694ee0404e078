package com.miui.antivirus.activity;

/**
 * invoke returns the result of findHeader for the captured fragment, not a count, and computes it
 * again on each call.
 */
public final class MonitoredAppsCountInvoker implements Ya.a_2 {
    public final MonitoredAppSettingsActivity.PreferenceFragment fragment;

    public MonitoredAppsCountInvoker(MonitoredAppSettingsActivity.PreferenceFragment preferenceFragment) {
        this.fragment = preferenceFragment;
    }

    @Override
    public final Object invoke() {
        return MonitoredAppSettingsActivity.PreferenceFragment.findHeader(this.fragment);
    }
}
