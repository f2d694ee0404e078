/*
 * Runnable that PatternPasswordView posts on its pattern view to clear the owner's pattern after a
 * delay.
 */
package com.miui.auth.widget;

public final class ResetPatternRunnable implements Runnable{
    public final PatternPasswordView owner;

    public ResetPatternRunnable(PatternPasswordView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PatternPasswordView.onResetRunnable(owner);
    }
}
