package com.miui.dock.sidebar;

/**
 * Runnable that calls SidebarTouchListener.finishDrag; the flag is fixed at construction, not
 * read at run time.
 */
public final class SidebarFlagTask implements Runnable {

    public final SidebarTouchListener touchListener;

    public final boolean finished;

    public SidebarFlagTask(SidebarTouchListener touchListener, boolean finished) {
        this.touchListener = touchListener;
        this.finished = finished;
    }

    @Override
    public final void run() {
        touchListener.finishDrag(finished);
    }

}
