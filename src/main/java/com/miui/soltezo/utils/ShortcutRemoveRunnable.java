/*
 * Wraps a shortcut type and a context in a Runnable so that removing a shortcut can be handed to
 * an executor or handler. The field named shortcutItem holds a ShortcutType.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import com.miui.securityscan.shortcut.ShortcutManager;

/**
 * Runs ShortcutManager.removeShortcut whenever executed, using the item and context captured at
 * construction.
 */
public final class ShortcutRemoveRunnable implements Runnable {
    public final ShortcutManager.ShortcutType shortcutItem;
    public final Context context;

    /**
     * The constructor takes the type first, while removeShortcut takes the context first.
     */
    public ShortcutRemoveRunnable(ShortcutManager.ShortcutType shortcutItem, Context context) {
        this.shortcutItem = shortcutItem;
        this.context = context;
    }

    @Override
    public final void run() {
        ShortcutManager.removeShortcut(this.context, this.shortcutItem);
    }
}
