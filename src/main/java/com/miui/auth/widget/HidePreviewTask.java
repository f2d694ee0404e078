/*
 * A Runnable that, when run, hands its stored MiuiKeyBoardView to that class's static
 * forwardHidePreview method.
 */
package com.miui.auth.widget;

public final class HidePreviewTask implements Runnable {
    public final MiuiKeyBoardView view;

    public HidePreviewTask(MiuiKeyBoardView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        MiuiKeyBoardView.forwardHidePreview(this.view);
    }
}
