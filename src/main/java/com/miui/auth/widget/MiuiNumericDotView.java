/*
 * Draws a centred horizontal row of dotCount circles, filling every dot up to selectedIndex and
 * outlining the rest, to show how many characters have been entered. Callers first size the row
 * with setDotCount and then move the filled boundary with addOneNumber, deleteOneNumber and
 * clearSelection. Each of these only changes a field and calls invalidate, so onDraw rebuilds the
 * picture from the fields. When the row is wider than the view, onDraw shrinks the spacing.
 * playEntryAnimation slides the view up from below while fading it in.
 */
package com.miui.auth.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import com.miui.securitycenter.R;

public class MiuiNumericDotView extends View {
    private final Paint paint;
    private int dotCount = 0;
    /**
     * Dots 0 through selectedIndex inclusive are filled; -1 means no dot is filled.
     */
    private int selectedIndex = -1;
    private int dotRadius;
    private int dotSpacing;
    private int dotColor;

    public MiuiNumericDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The dimension is halved, so it is treated as a diameter.
        dotRadius = getResources().getDimensionPixelSize(R.dimen.app_lock_dot_radius) / 2;
        dotSpacing = getResources().getDimensionPixelSize(R.dimen.app_lock_dot_spacing);
        dotColor = getResources().getColor(R.color.app_lock_sign_dot_selected_bg_color);
        // The 3 px stroke width only shows on outlined, unselected dots.
        paint.setStrokeWidth(3.0f);
    }

    /**
     * Hides the view at once and makes it visible again only in onAnimationEnd. Over 400 ms the
     * set moves the view from one full own height below to its resting place and raises alpha from
     * 0 to 1. Both parts share the interpolator because the AnimationSet is built with true.
     */
    private Animation createEntryAnimation(final View view) {
        view.setVisibility(INVISIBLE);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(400L);
        // framework interpolator resource
        set.setInterpolator(getContext(), 17563656);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        set.addAnimation(alpha);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }

    /**
     * i is the index of the digit just entered, so dots 0..i become filled. For example, with
     * dotCount 4, addOneNumber(2) fills dots 0, 1 and 2. Out-of-range indexes are logged and leave
     * the view unchanged.
     */
    public void addOneNumber(int i) {
        if (i >= 0 && i < this.dotCount) {
            this.selectedIndex = i;
            invalidate();
        } else {
            Log.e("MiuiNumericDotView", "addOneNumber: index out of range");
        }
    }

    public void clearSelection() {
        this.selectedIndex = -1;
        invalidate();
    }

    public void deleteOneNumber(int i) {
        if (i >= 0 && i < this.dotCount) {
            // Removing the digit at i leaves dots 0..i-1 filled. Deleting index 0 sets -1, which
            // empties the row.
            this.selectedIndex = i - 1;
            invalidate();
        } else {
            Log.e("MiuiNumericDotView", "deleteOneNumber: index out of range");
        }
    }

    public void playEntryAnimation() {
        Animation entry = createEntryAnimation(this);
        // The animation starts 200 ms after startAnimation.
        entry.setStartOffset(200L);
        startAnimation(entry);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reloading the spacing also undoes any narrowing onDraw made for a small width. The
        // colour is not reloaded here.
        dotRadius = getResources().getDimensionPixelSize(R.dimen.app_lock_dot_radius) / 2;
        dotSpacing = getResources().getDimensionPixelSize(R.dimen.app_lock_dot_spacing);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Row width is every diameter plus the gaps between dots. For example, radius 10, four
        // dots and spacing 20 give 80 + 60 = 140. With dotCount 0 the loop below draws nothing.
        float totalWidth = this.dotRadius * 2 * this.dotCount + this.dotSpacing * (this.dotCount - 1);
        if (totalWidth > w) {
            // Continuing the example at width 120: spacing becomes (120 - 80) / 3 = 13 by integer
            // division, so the total is 119. The narrowed spacing stays in the field for later
            // draws.
            dotSpacing = (w - this.dotRadius * 2 * this.dotCount) / (this.dotCount - 1);
            totalWidth = this.dotRadius * 2 * this.dotCount + this.dotSpacing * (this.dotCount - 1);
        }
        // startX is the centre of the first dot: the leftover margin on one side plus one radius.
        float startX = (w - totalWidth) / 2.0f + this.dotRadius;
        float cy = h / 2.0f;
        this.paint.setColor(this.dotColor);
        for (int i = 0; i < this.dotCount; i++) {
            float x = startX + (this.dotRadius * 2 + this.dotSpacing) * i;
            if (i <= this.selectedIndex) {
                this.paint.setStyle(Paint.Style.FILL);
            } else {
                this.paint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawCircle(x, cy, this.dotRadius, this.paint);
        }
    }

    public void setDotCount(int i) {
        this.dotCount = i;
        invalidate();
    }

    public void setLightMode(boolean z) {
        // true selects the default dot colour and false the override colour. The same paint colour
        // is used for filled and outlined dots.
        this.dotColor = z ? getResources().getColor(R.color.app_lock_sign_dot_selected_bg_color) : getResources().getColor(R.color.app_lock_sign_dot_selected_bg_color_override);
        invalidate();
    }
}
