/*
 * Wraps a shortcut type and a context in a Runnable so that adding a shortcut can be handed to an
 * executor or handler. The field named shortcutItem holds a ShortcutType.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import com.miui.securityscan.shortcut.ShortcutManager;

/**
 * Runs ShortcutManager.addShortcut whenever executed, using the item and context captured at
 * construction.
 */
public final class ShortcutCreateRunnable implements Runnable {
    public final ShortcutManager.ShortcutType shortcutItem;
    public final Context context;

    /**
     * The constructor takes the type first, while addShortcut takes the context first.
     */
    public ShortcutCreateRunnable(ShortcutManager.ShortcutType shortcutItem, Context context) {
        this.shortcutItem = shortcutItem;
        this.context = context;
    }

    @Override
    public final void run() {
        ShortcutManager.addShortcut(this.context, this.shortcutItem);
    }
}
