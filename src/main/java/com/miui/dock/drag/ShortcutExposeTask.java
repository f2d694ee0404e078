/*
 * Captures a menu and two action items at construction and, when run, passes them unchanged to
 * DockShortCutMenu.launchShortcut; the call happens on whichever thread runs this Runnable, and
 * the final fields keep the items it was created with.
 */
package com.miui.dock.drag;

import app.dock.item.ActionItem;

/**
 * Reports, off the main thread, that the shortcut menu was shown with its two entries.
 */
public final class ShortcutExposeTask implements Runnable {
    public final DockShortCutMenu menu;
    public final ActionItem currentItem;
    public final ActionItem previewItem;

    public ShortcutExposeTask(DockShortCutMenu menu, ActionItem currentItem, ActionItem previewItem) {
        this.menu = menu;
        this.currentItem = currentItem;
        this.previewItem = previewItem;
    }

    @Override
    public final void run() {
        DockShortCutMenu.launchShortcut(this.menu, this.currentItem, this.previewItem);
    }
}
