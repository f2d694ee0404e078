/*
 * Pairs a shortcut type with whether it is pinned. The pinned flag is read from ShortcutManager
 * once, in the constructor, and never refreshed.
 */
package com.miui.securityscan.shortcut;

import android.content.Context;

/**
 * 用于定义快捷方式
 */
class PinnedShortcutState {
    ShortcutManager.ShortcutType shortcutType;
    boolean pinned;

    public PinnedShortcutState(ShortcutManager.ShortcutType shortcutType, Context context) {
        this.shortcutType = shortcutType;
        pinned = ShortcutManager.isShortcutPinned(context, shortcutType);
    }
}
