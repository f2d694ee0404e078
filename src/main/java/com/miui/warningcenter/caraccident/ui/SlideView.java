/*
 * A drag-to-confirm control built from two child views: a centred text label and an icon pinned to
 * the start edge, which onTouchEvent moves through translationX. A press swaps in the pressed
 * image and each move makes the icon follow the finger, clamped between 0 and the free track
 * width. A release at the far end notifies every OnSlideListener; a shorter release or a cancel
 * calls reset, which returns the icon and its normal image. After a success the icon stays at the
 * end until the caller calls reset.
 */
package com.miui.warningcenter.caraccident.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A slider: the icon is dragged along the track over its text; letting go past the far end tells
 * the listeners, letting go earlier brings the icon back.
 */
public class SlideView extends FrameLayout {
    public interface OnSlideListener {
        void onSlideSuccess();
    }

    /**
     * Kept in registration order with no duplicate check, so a listener added twice is called
     * twice.
     */
    private final List<OnSlideListener> mListeners = new ArrayList<>();
    private final TextView mBgText;
    private final ImageView mIcon;
    private int mIconResId;
    private int mIconPressedResId;
    /**
     * Moves measure the drag from this press point, not from the icon's position, so the icon
     * shifts by however far the finger travels.
     */
    private float mDownX;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgText = new TextView(context);
        addView(mBgText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mIcon = new ImageView(context);
        // Full track height and START gravity put the icon at the start edge; dragging changes
        // only its translationX.
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void addSlideListener(OnSlideListener listener) {
        mListeners.add(listener);
    }

    public void setIconResId(int resId) {
        mIconResId = resId;
        mIcon.setImageResource(resId);
    }

    public void setIconPressedResId(int resId) {
        mIconPressedResId = resId;
    }

    public void setBgText(int resId) {
        mBgText.setText(resId);
    }

    public void setBackgroundAlpha(int alpha) {
        if (getBackground() != null) {
            getBackground().setAlpha(alpha);
        }
    }

    /**
     * A zero resource id means no normal image was set, so the current image is left as it is.
     */
    public void reset() {
        mIcon.setTranslationX(0);
        if (mIconResId != 0) {
            mIcon.setImageResource(mIconResId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Free travel of the icon; e.g. a 600 px track and a 120 px icon give 480, the translation
        // a release needs for success. Before layout both widths are 0, so this is 0.
        float max = getWidth() - mIcon.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                if (mIconPressedResId != 0) {
                    mIcon.setImageResource(mIconPressedResId);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped to [0, max]; with mDownX 50 and the finger at 700 on the 480 example,
                // 650 becomes 480, and a drag left of the press point gives 0.
                mIcon.setTranslationX(Math.max(0, Math.min(max, event.getX() - mDownX)));
                return true;
            case MotionEvent.ACTION_UP:
                // max > 0 stops an unlaid-out or too-narrow track from counting as success, since
                // a translation of 0 would otherwise satisfy >= 0.
                if (max > 0 && mIcon.getTranslationX() >= max) {
                    // Walks a copy, so a listener that adds listeners during its callback does not
                    // disturb the loop.
                    for (OnSlideListener listener : new ArrayList<>(mListeners)) {
                        listener.onSlideSuccess();
                    }
                } else {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                // Other actions, such as extra pointers going down, get FrameLayout's default
                // handling.
                return super.onTouchEvent(event);
        }
    }
}
