/*
 * Runnable that casts its stored GlowingRingAnimView to View and invalidates it, so the view is
 * redrawn on the next frame.
 */
package com.miui.securityscan.ui.main;

import android.view.View;

public final class ViewInvalidateTask implements Runnable {
    public final GlowingRingAnimView view;

    public ViewInvalidateTask(GlowingRingAnimView glowingRingAnimView) {
        this.view = glowingRingAnimView;
    }

    @Override
    public final void run() {
        ((View) this.view).invalidate();
    }
}
