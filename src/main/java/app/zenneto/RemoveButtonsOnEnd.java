/*
 * Animator end listener that, once an animation finishes, posts a task to the manager's
 * main-looper handler that detaches both floating buttons from the window.
 */
package app.zenneto;

import android.animation.Animator;

import com.miui.soltezo.utils.AnimatorEndListener;

class RemoveButtonsOnEnd extends AnimatorEndListener {
    final ZenneToWindowManager outer;

    RemoveButtonsOnEnd(ZenneToWindowManager outer) {
        this.outer = outer;
    }

    private void removeButtons() {
        this.outer.detachView(this.outer.primaryButton);
        this.outer.detachView(this.outer.secondaryButton);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.outer.handler.post(this::removeButtons);
    }
}
