/*
 * A vertical, centered placeholder built in code: an image view, hidden until an image is set,
 * above a text view for the hint.
 */
package com.miui.optimizecenter.storage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Placeholder shown when a list has nothing to show: an optional image over a hint text.
 */
public class EmptyView extends LinearLayout {
    private final ImageView imageView;
    private final TextView hintView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // Hidden so that a text-only placeholder leaves no space for an empty image.
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Leaves the image as it is, so after setImageAndText the image stays visible under a new
     * hint.
     */
    public void setHintView(int textResId) {
        hintView.setText(textResId);
    }

    public void setImageAndText(int drawableResId, int textResId) {
        imageView.setImageResource(drawableResId);
        imageView.setVisibility(VISIBLE);
        hintView.setText(textResId);
    }
}
