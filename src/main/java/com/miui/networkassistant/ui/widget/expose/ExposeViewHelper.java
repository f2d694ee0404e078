/*
 * Decides, for one target view, when it counts as seen and tells the listener once. performExpose
 * is the check itself, checkExpose posts a task to the target, and reset clears the once-only
 * flag.
 */
package com.miui.networkassistant.ui.widget.expose;

import android.graphics.Rect;
import android.view.View;

/**
 * Reports the exposure of one view: once the view is attached, shown and at least half of it is
 * on screen, the listener hears of it, once until reset.
 */
public class ExposeViewHelper {
    public interface OnExposeListener {
        void onExpose(View view);
    }

    private final View target;
    /**
     * A single Rect is reused on every check instead of a new one each time.
     */
    private final Rect rect = new Rect();
    private OnExposeListener listener;
    /**
     * Set just before the listener is called, so a second check, even one started from within the
     * listener, returns early.
     */
    private boolean exposed;

    public ExposeViewHelper(View target) {
        this.target = target;
    }

    public void setOnExposeListener(OnExposeListener listener) {
        this.listener = listener;
    }

    /** Allows the next showing to be reported again. */
    public void reset() {
        this.exposed = false;
    }

    /** Checks the view on its next frame. */
    public void checkExpose() {
        this.target.post(new ExposeViewHelperTask(this));
    }

    public void performExpose() {
        // Nothing is reported without a listener, or while the view is detached, not shown, or
        // already reported.
        if (this.exposed || this.listener == null || !this.target.isAttachedToWindow() || !this.target.isShown()) {
            return;
        }
        // getGlobalVisibleRect returns false when no part of the view is visible on screen.
        if (!this.target.getGlobalVisibleRect(this.rect)) {
            return;
        }
        // The areas are computed as long values, because width times height can overflow an int on
        // large views.
        long visible = (long) this.rect.width() * this.rect.height();
        long whole = (long) this.target.getWidth() * this.target.getHeight();
        // At least half of the view must be visible. For a 100x200 view, a visible area of 100x100
        // gives 10000 * 2 >= 20000, which counts. A view not yet measured has an area of 0 and is
        // never reported.
        if (whole > 0 && visible * 2 >= whole) {
            this.exposed = true;
            this.listener.onExpose(this.target);
        }
    }
}
