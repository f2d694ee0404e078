/*
 * Forwards each ValueAnimator frame to the scroll view's own onAnimationUpdate, so an animator can
 * drive a GbNestedScrollView that is held from construction.
 */
package app.dock;

import android.animation.ValueAnimator;

import com.miui.soltezo.windowmanager.GbNestedScrollView;

public final class ScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final GbNestedScrollView scrollView;

    public ScrollAnimatorListener(GbNestedScrollView nestedScrollView) {
        this.scrollView = nestedScrollView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        this.scrollView.onAnimationUpdate(anim);
    }
}
