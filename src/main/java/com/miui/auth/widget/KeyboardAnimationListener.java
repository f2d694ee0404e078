/*
 * On each ValueAnimator frame, hands the animator to AppLockMiuiKeyBoardView's static
 * callApplyAnimatedAlpha together with the keyboard captured at construction.
 */
package com.miui.auth.widget;

import android.animation.ValueAnimator;

public final class KeyboardAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final AppLockMiuiKeyBoardView keyboard;

    public KeyboardAnimationListener(AppLockMiuiKeyBoardView owner) {
        this.keyboard = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        AppLockMiuiKeyBoardView.callApplyAnimatedAlpha(this.keyboard, animation);
    }

}
