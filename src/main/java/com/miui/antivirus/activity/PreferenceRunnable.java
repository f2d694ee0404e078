/*
 * Runnable that sets the fragment header's enabled state from a stored number: a value above zero
 * enables it, and zero or less disables it. For example, 3 gives true and 0 gives false.
 */
package com.miui.antivirus.activity;

public final class PreferenceRunnable implements Runnable {
    public final MonitoredAppSettingsActivity.PreferenceFragment fragment;
    public final int position;

    public PreferenceRunnable(MonitoredAppSettingsActivity.PreferenceFragment preferenceFragment, int i) {
        this.fragment = preferenceFragment;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.findHeader().setEnabledState(this.position > 0);
    }
}
