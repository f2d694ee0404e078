// Stand-in for the maker's miuix state-driven alpha effect, written from its callers in this tree.
package miuix.animation.styles;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

/** Picks an alpha for the drawable state and hands it to the observer, animated if enabled. */
public class AlphaBlendingStateEffect {
    public interface AlphaObserver {
        void onAlphaChanged(float alpha);
    }

    public float normalAlpha, pressedAlpha, hoveredAlpha, focusedAlpha, checkedAlpha, activatedAlpha,
            hoveredCheckedAlpha;
    private final AlphaObserver observer;
    private boolean enableAnim = true;
    private float alpha, target;
    private ValueAnimator animator;

    public AlphaBlendingStateEffect(AlphaObserver observer) {
        this.observer = observer;
    }

    public void setEnableAnim(boolean enable) {
        enableAnim = enable;
    }

    public void initStates() {
        target = normalAlpha;
        apply(normalAlpha);
    }

    /** The observer draws; nothing is added to the canvas here. */
    public void draw(Canvas canvas) {
    }

    public void jumpToCurrentState() {
        if (animator != null) animator.cancel();
        apply(target);
    }

    public boolean onStateChange(int[] stateSet) {
        boolean pressed = false, hovered = false, focused = false, checked = false, activated = false;
        for (int s : stateSet) {
            pressed |= s == android.R.attr.state_pressed;
            hovered |= s == android.R.attr.state_hovered;
            focused |= s == android.R.attr.state_focused;
            checked |= s == android.R.attr.state_checked;
            activated |= s == android.R.attr.state_activated;
        }
        float next = pressed ? pressedAlpha : hovered && checked ? hoveredCheckedAlpha : hovered ? hoveredAlpha
                : focused ? focusedAlpha : checked ? checkedAlpha : activated ? activatedAlpha : normalAlpha;
        if (next == target) return false;
        target = next;
        if (animator != null) animator.cancel();
        if (!enableAnim) {
            apply(next);
            return true;
        }
        animator = ValueAnimator.ofFloat(alpha, next).setDuration(150);
        animator.addUpdateListener(a -> apply((Float) a.getAnimatedValue()));
        animator.start();
        return true;
    }

    private void apply(float value) {
        alpha = value;
        observer.onAlphaChanged(value);
    }
}
