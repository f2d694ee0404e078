/*
 * Runnable that, when run, calls AppLockMiuiKeyBoardView.callHidePopupAnimated on the keyboard
 * captured at construction.
 */
package com.miui.auth.widget;

public final class KeyboardTask implements Runnable {

    public final AppLockMiuiKeyBoardView keyboard;

    public KeyboardTask(AppLockMiuiKeyBoardView owner) {
        this.keyboard = owner;
    }

    @Override
    public final void run() {
        AppLockMiuiKeyBoardView.callHidePopupAnimated(this.keyboard);
    }

}
