/*
 * Passes each foreground package change from the privacy monitor to
 * SettingsRefresher.onForegroundPackageChanged, along with the refresher it was created for.
 */
package com.miui.permcenter;

import safety.monitor.PrivacyMonitorManager.ForegroundPackageListener;

public final class StringCallbackAdapter implements ForegroundPackageListener {
    public final SettingsRefresher target;

    public StringCallbackAdapter(SettingsRefresher settingsRefresher) {
        this.target = settingsRefresher;
    }

    @Override
    public final void onForegroundChanged(String packageName) {
        SettingsRefresher.onForegroundPackageChanged(target, packageName);
    }
}
