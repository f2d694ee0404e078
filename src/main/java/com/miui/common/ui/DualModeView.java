/*
 * A frame layout that chooses one of two child views when it is built and then forwards playback
 * calls to that child. The constructor runs initChildView, which reads
 * ConfigUtils.isAnimModeEnabled once, records the mode and adds only the matching child. The other
 * view field stays null. release, startAnim, stopAnim and setOnAnimOverListener cast the active
 * child to AnimController, so subclasses must return views that implement that interface.
 */
package com.miui.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.miui.common.utils.ConfigUtils;

public abstract class DualModeView extends FrameLayout {
    protected View animView;
    /**
     * Always overwritten in initChildView, so this default only matters before the constructor
     * finishes.
     */
    protected Mode mode = Mode.VIDEO;
    protected View videoView;

    @NonNull
    protected abstract View getAnimView();

    @NonNull
    protected abstract View getVideoView();

    public enum Mode {
        VIDEO,
        ANIM
    }

    public DualModeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initChildView();
    }

    /**
     * Runs from the superclass chain of the constructor, so a subclass's getAnimView or
     * getVideoView runs before that subclass's own field initializers.
     */
    private void initChildView() {
        this.mode = ConfigUtils.isAnimModeEnabled() ? Mode.ANIM : Mode.VIDEO;
        if (this.mode == Mode.ANIM) {
            this.animView = getAnimView();
            addView(this.animView);
        } else if (this.mode == Mode.VIDEO) {
            this.videoView = getVideoView();
            addView(this.videoView);
        }
    }

    public void release() {
        if (this.mode == Mode.ANIM) {
            ((AnimController) this.animView).release();
        } else if (this.mode == Mode.VIDEO) {
            ((AnimController) this.videoView).release();
        }
    }

    public void startAnim() {
        if (this.mode == Mode.ANIM) {
            ((AnimController) this.animView).startAnim();
        } else if (this.mode == Mode.VIDEO) {
            ((AnimController) this.videoView).startAnim();
        }
    }

    public void stopAnim() {
        if (this.mode == Mode.ANIM) {
            ((AnimController) this.animView).stop();
        } else if (this.mode == Mode.VIDEO) {
            ((AnimController) this.videoView).stop();
        }
    }

    /**
     * Unlike the other forwarding methods, this uses a plain else, so any mode other than ANIM
     * goes to videoView.
     */
    public void setOnAnimOverListener(AnimOverListener animOverListener) {
        if (this.mode == Mode.ANIM) {
            ((AnimController) this.animView).setOnAnimOverListener(animOverListener);
        } else {
            ((AnimController) this.videoView).setOnAnimOverListener(animOverListener);
        }
    }

    /**
     * The contract that both child views must fulfil; a child that doesn't implement it makes
     * every forwarding method throw ClassCastException.
     */
    public interface AnimController {
        void release();

        void setOnAnimOverListener(AnimOverListener animOverListener);

        void startAnim();

        void stop();
    }

    public interface AnimOverListener {
        void onAnimOver();
    }
}
