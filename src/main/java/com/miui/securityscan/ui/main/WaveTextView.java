/*
 * Draws one line of bold text centred in a view whose width fits the text plus horizontal padding,
 * capped at a maximum width. onMeasure sets textWidth and viewWidth from the current text, and
 * onDraw centres the text using those values. When the text is exactly "NEW", the three letters
 * are drawn one by one. startWaveAnimation then moves them up and down in sequence: its animators
 * write per-letter offsets into fields and invalidate, and onDraw adds those offsets to the
 * baseline. setText triggers a new layout so the width follows the text.
 */
package com.miui.securityscan.ui.main;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

public class WaveTextView extends View {
    /**
     * Shared by measuring and drawing, so text size and typeface set in initPaint decide both the
     * measured width and the drawn glyphs.
     */
    private Paint paint;
    /**
     * Null or empty until setText is called. In that case onMeasure leaves the superclass
     * measurement and viewWidth at zero.
     */
    String text;
    /**
     * Collects every ValueAnimator built by addWaveAnimator so they can all be handed to
     * animatorSet at once.
     */
    private List animators;
    private AnimatorSet animatorSet;
    /**
     * Vertical pixel offsets for E, N and W. Each animator updates one of them, and onDraw adds it
     * to the shared baseline.
     */
    private float offsetE;
    private float offsetN;
    private float offsetW;
    /**
     * Measured width of the whole text and the chosen view width. onDraw centres by taking half of
     * each.
     */
    private float textWidth;
    private float viewWidth;
    /**
     * Upper bound for viewWidth in pixels, read from a dimension resource in initPaint.
     */
    private int maxWidth;

    public WaveTextView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public WaveTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    // index 0, 1 and 2 move the letters N, E and W respectively
    private void addWaveAnimator(final int index, long duration, long startDelay) {
        // Keyframes move a letter 5 px up (negative y), back, 5 px down, and back, so each
        // animator ends where it started, at offset 0.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, -5.0f, 0.0f, 5.0f, 0.0f});
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Any index other than 0, 1 or 2 changes no offset but still redraws.
                switch (index) {
                    case 0:
                        WaveTextView.this.offsetN = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        break;
                    case 1:
                        WaveTextView.this.offsetE = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        break;
                    case 2:
                        WaveTextView.this.offsetW = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        break;
                }
                // A redraw is requested on every frame, because onDraw reads the offsets only when
                // drawing.
                WaveTextView.this.invalidate();
            }
        });
        this.animators.add(animator);
    }

    /**
     * Sets up all drawing state once from the constructor. Paint, maxWidth and the animator
     * containers must exist before measuring, drawing or startWaveAnimation use them.
     */
    private void initPaint() {
        Resources resources = getResources();
        this.paint = new Paint();
        this.paint.setColor(resources.getColor(R.color.top_drawer_text_color));
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.sec_text_size_5));
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setTextAlign(Align.LEFT);
        // Default cap, replaced below on wider screens.
        this.maxWidth = resources.getDimensionPixelSize(R.dimen.new_action_btn_max_width);
        // When DeviceWindowUtils.getScreenWidth reports more than 880, the width cap comes from
        // the wider dimension resource.
        if (DeviceWindowUtils.getScreenWidth(getContext()) > 880) {
            this.maxWidth = getResources().getDimensionPixelSize(R.dimen.new_action_btn_max_width_twenty);
        }
        // Created empty here and filled only by startWaveAnimation.
        this.animators = new ArrayList();
        this.animatorSet = new AnimatorSet();
    }

    /**
     * Plays two waves across N, E and W. In the first wave the letters start at 0, 70 and 140 ms;
     * in the second, at 1040, 1110 and 1250 ms. With the set's 400 ms delay, the first N moves at
     * 400 ms and the last W ends at 400 + 1250 + 700 = 2350 ms.
     */
    public void startWaveAnimation() {
        addWaveAnimator(0, 700, 0);
        addWaveAnimator(1, 700, 70);
        addWaveAnimator(2, 700, 140);
        addWaveAnimator(0, 700, 1040);
        addWaveAnimator(1, 700, 1110);
        addWaveAnimator(2, 700, 1250);
        // playTogether starts every animator at the same moment, so each one's own start delay
        // sets the stagger.
        this.animatorSet.playTogether(this.animators);
        this.animatorSet.setStartDelay(400);
        this.animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the text horizontally within the computed view width. Example: viewWidth 100 and
        // textWidth 60 give startX 20.
        float startX = (this.viewWidth / 2.0f) - (this.textWidth / 2.0f);
        FontMetrics fontMetrics = this.paint.getFontMetrics();
        // Centres the glyph box vertically. Example: height 100, top -30, bottom 8 gives 50 + 19 -
        // 8 = 61 as the baseline.
        float baseline = (((float) (getHeight() / 2)) + ((fontMetrics.bottom - fontMetrics.top) / 2.0f)) - fontMetrics.bottom;
        // Only the exact string "NEW" is drawn per letter with offsets. Any other text is drawn in
        // one piece with no wave movement.
        if ("NEW".equals(this.text)) {
            // each letter is drawn with its own vertical wave offset
            float widthN = this.paint.measureText("N");
            float widthE = this.paint.measureText("E");
            // Each letter starts where the previous one's measured advance ends, so the three
            // pieces line up like the whole word.
            float xE = startX + widthN;
            float dyN = this.offsetN;
            float dyE = this.offsetE;
            float dyW = this.offsetW;
            canvas.drawText("N", startX, dyN + baseline, this.paint);
            canvas.drawText("E", xE, dyE + baseline, this.paint);
            canvas.drawText("W", xE + widthE, dyW + baseline, this.paint);
            return;
        }
        canvas.drawText(this.text, startX, baseline, this.paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is replaced only when there is text, and the height from the superclass
        // measurement is kept.
        if (!TextUtils.isEmpty(this.text)) {
            this.textWidth = this.paint.measureText(this.text);
            // Example: text width 60 and padding 12 gives 60 + 24 = 84. With maxWidth 80,
            // viewWidth becomes 80, so the text overflows its centred box by 2 px on each side.
            float desiredWidth = this.textWidth + ((float) (getResources().getDimensionPixelSize(R.dimen.new_action_btn_padding_horizontal) * 2));
            int limit = this.maxWidth;
            if (desiredWidth > ((float) limit)) {
                this.viewWidth = (float) limit;
            } else {
                this.viewWidth = desiredWidth;
            }
            setMeasuredDimension((int) this.viewWidth, getMeasuredHeight());
        }
    }

    /**
     * Resolves the string resource, then requests a layout so onMeasure recomputes the width for
     * the new text.
     */
    public void setText(int resId) {
        this.text = getResources().getString(resId);
        requestLayout();
    }

    /**
     * Requests a layout so onMeasure recomputes textWidth and viewWidth for the new text before
     * the next draw.
     */
    public void setText(String text) {
        this.text = text;
        requestLayout();
    }
}
