/*
 * Forwards this shortcut item's enabled-state changes to TurboSwitchHelper.setEnabled, using the
 * context given at construction.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import com.miui.securityscan.shortcut.ShortcutManager;

public final class ShortcutSwitchListener implements ShortcutManager.ShortcutItem {
    public final Context context;

    public ShortcutSwitchListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        TurboSwitchHelper.setEnabled(this.context, enabled);
    }
}
