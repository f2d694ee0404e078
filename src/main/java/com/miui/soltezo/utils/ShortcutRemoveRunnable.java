package com.miui.soltezo.utils;

import android.content.Context;

import com.miui.securityscan.shortcut.ShortcutManager;

/**
 * Runs ShortcutHelper.removeShortcut whenever executed, using the item and context captured at
 * construction.
 */
public final class ShortcutRemoveRunnable implements Runnable {
    public final ShortcutManager.ShortcutItem shortcutItem;
    public final Context context;

    public ShortcutRemoveRunnable(ShortcutManager.ShortcutItem shortcutItem, Context context) {
        this.shortcutItem = shortcutItem;
        this.context = context;
    }

    @Override
    public final void run() {
        ShortcutHelper.removeShortcut(this.shortcutItem, this.context);
    }
}
