/*
 * Implements SettingsRefresher.OpNotedCallback by passing each noted op's code, uid, package and
 * mode to SettingsRefresher.dispatchInstallCheck, along with the stored refresher, keyguard
 * manager and context.
 */
package com.miui.permcenter;

import android.app.KeyguardManager;
import android.content.Context;

public final class OpNotedListener implements SettingsRefresher.OpNotedCallback {
    public final SettingsRefresher owner;
    public final Context context;
    public final KeyguardManager keyguardManager;

    public OpNotedListener(SettingsRefresher settingsRefresher, KeyguardManager keyguardManager, Context context) {
        this.owner = settingsRefresher;
        this.keyguardManager = keyguardManager;
        this.context = context;
    }

    @Override
    public final void onOpNoted(int code, int uid, String packageName, int mode) {
        SettingsRefresher.dispatchInstallCheck(owner, keyguardManager, context, code, uid, packageName, mode);
    }
}
