/*
 * Captures a context, a shortcut item and a key when it is built and passes all three to
 * ShortcutHelper.performShortcutAction when run, so that action happens on whatever thread runs
 * it.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import com.miui.securityscan.shortcut.ShortcutManager;

public final class ShortcutActionRunnable implements Runnable {
    public final Context context;
    public final ShortcutManager.ShortcutItem shortcutItem;
    public final String shortcutKey;

    public ShortcutActionRunnable(Context context, ShortcutManager.ShortcutItem shortcutItem, String shortcutKey) {
        this.context = context;
        this.shortcutItem = shortcutItem;
        this.shortcutKey = shortcutKey;
    }

    @Override
    public final void run() {
        // The fields are final, so every run uses the same three values.
        ShortcutHelper.performShortcutAction(this.context, this.shortcutItem, this.shortcutKey);
    }
}
