/*
 * Animator end listener that, once an animation finishes, posts a task to the manager's
 * main-looper handler that detaches the config layout from the window.
 */
package app.zenneto;

import android.animation.Animator;

import com.miui.soltezo.utils.AnimatorEndListener;

class RemoveConfigOnEnd extends AnimatorEndListener {
    final ZenneToWindowManager outer;

    RemoveConfigOnEnd(ZenneToWindowManager outer) {
        this.outer = outer;
    }

    private void removeConfigLayout() {
        this.outer.detachView(this.outer.configLayout);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.outer.handler.post(this::removeConfigLayout);
    }
}
