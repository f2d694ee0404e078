package com.miui.dock.sidebar;

/**
 * Runnable that calls SidebarTouchListener.onLongPress for the listener it holds.
 */
public final class SidebarNoArgTask implements Runnable {

    public final SidebarTouchListener touchListener;

    public SidebarNoArgTask(SidebarTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void run() {
        touchListener.onLongPress();
    }

}
