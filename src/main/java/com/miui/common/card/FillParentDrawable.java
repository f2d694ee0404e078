/*
 * Delegating drawable: passes bounds, drawing, alpha and the colour filter on to the wrapped
 * drawable, and reports itself translucent.
 */
package com.miui.common.card;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Wraps a drawable so that it is drawn over the whole bounds it is given, whatever its own size;
 * a placeholder then fills the view while the real image loads.
 */
public class FillParentDrawable extends Drawable {
    private final Drawable drawable;

    public FillParentDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Handing the full bounds on stretches the inner drawable over them, whatever its
        // intrinsic size.
        drawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the inner drawable reports, so the wrapper never claims to
        // cover what lies beneath it.
        return PixelFormat.TRANSLUCENT;
    }
}
