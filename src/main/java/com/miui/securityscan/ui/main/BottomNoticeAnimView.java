/*
 * Draws an icon and label that rise and grow with a progress value. Once progress reaches 100 with
 * qs set, it swaps to a two-bitmap ring that pops in while the icon shrinks into it. Callers drive
 * it through updateProgress, which steps a small state machine, and onDraw has one branch per
 * state. Two ObjectAnimators feed secondValue and restoreValue through setSecondProgress and
 * setRestoreProgress. restoreListener hands a finished restore back to progress-following.
 * onSizeChanged has to run before drawing, because it computes the layout positions onDraw uses.
 */
package com.miui.securityscan.ui.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;

import helper.HapticVibrationHelper;
import app.power.BackgroundExecutor;
import miuix.view.HapticCompat;
import miuix.view.HapticFeedbackIds;
import stats.CardStatistics;
import com.miui.securitycenter.R;

public class BottomNoticeAnimView extends View {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    private Bitmap iconBitmap;
    private int textSize;
    private int progress;
    private int ringWidth;
    private String label;
    private int iconOffsetMax;
    private int iconTravel;
    private int textX;
    private int centerX;
    private int centerY;
    private int textY;
    private int iconX;
    private int iconY;
    private int ringTop;
    private int ringBottom;
    private int leftX;
    private int rightX;
    private ObjectAnimator secondAnimator;
    private ObjectAnimator restoreAnimator;
    /**
     * secondRunning is true from the first update in state 2, when the pop-in starts, until
     * progress drops below 100; restoreRunning plays the same role for the restore animation in
     * state 3.
     */
    private boolean secondRunning = false;
    private boolean restoreRunning = false;
    /**
     * Set by the animators from 0 to 100; secondValue can briefly pass 100 because of the
     * overshoot interpolator.
     */
    private int secondValue;
    private int restoreValue;
    // -1: animation disabled, 1: icon follows progress, 2: reached, 3: restoring
    private int state = 0;

    /**
     * Both end and cancel move state 3 back to 1, but only while state is still 3, so a state of
     * -1 set by setAnimEnable during a restore is kept.
     */
    private final Animator.AnimatorListener restoreListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            restoreRunning = false;
            if (state == 3) {
                state = 1;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            restoreRunning = false;
            if (state == 3) {
                state = 1;
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    private int state0 = 0;
    /**
     * Upward shift in pixels of icon and label, from iconOffsetMax at progress 0 down to 0 at
     * progress 100.
     */
    private int iconOffset;
    /**
     * Together with lastProgress, makes recordProgressStart fire once per run: on the first
     * increase after progress was last 0.
     */
    private boolean waitingFirstProgress = true;
    private int lastProgress;
    private boolean ready = true;

    private final HapticVibrationHelper haptic;

    public BottomNoticeAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNoticeAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        haptic = new HapticVibrationHelper(context.getApplicationContext());
        initResources();
    }

    /**
     * Rasterizes the drawable at its intrinsic size into an ARGB_8888 bitmap; Bitmap.createBitmap
     * throws if that width or height is not positive.
     */
    private Bitmap drawableToBitmap(int res) {
        Drawable drawable = getResources().getDrawable(res);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private void initResources() {
        iconBitmap = drawableToBitmap(R.drawable.bottom_notice_anim_view_drawable_to_bitmap);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_notice_anim_view_bitmap_factory_decode_resource);
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_notice_anim_view_bitmap_factory_decode_resource_2);
        label = getResources().getString(R.string.bottom_notice_anim_view_label);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textSize = getResources().getDimensionPixelSize(R.dimen.bottom_notice_anim_view_text_size);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.bottom_notice_anim_view_text_paint_color));
        accentPaint.setColor(Color.RED);
        // ObjectAnimator finds setSecondProgress and setRestoreProgress by these property names,
        // so renaming those setters breaks both animations.
        secondAnimator = ObjectAnimator.ofInt(this, "secondProgress", 0, 100).setDuration(200);
        secondAnimator.setInterpolator(new OvershootInterpolator());
        secondAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                CardStatistics.recordSecondAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        restoreAnimator = ObjectAnimator.ofInt(this, "restoreProgress", 0, 100).setDuration(200);
        restoreAnimator.addListener(restoreListener);

        iconOffsetMax = getResources().getDimensionPixelSize(R.dimen.bottom_notice_anim_view_icon_offset_max);
        // Starting at the maximum draws icon and label iconOffsetMax pixels above their laid-out
        // position until the first update.
        iconOffset = iconOffsetMax;
    }

    /**
     * True only in the reached state; it turns false again once progress drops and the restore
     * begins.
     */
    public boolean isFinished() {
        return state == 2;
    }

    /**
     * Feeds progress, normally 0 to 100, into the state machine; reaching 100 only switches to
     * state 2 when qs is true. The state 2 and 3 branches and the first call from state 0 return
     * before invalidate, so they rely on the animator setters or a later call to redraw.
     */
    public void updateProgress(int p, boolean qs) {
        if (p <= 100) {
            // Integer math: with iconOffsetMax 40 and p 25, 40 * 25 / 100 = 10 and the offset
            // becomes 30; values above 100 keep the previous offset.
            iconOffset = iconOffsetMax - (iconOffsetMax * p / 100);
        }
        if (waitingFirstProgress && p - lastProgress > 0) {
            waitingFirstProgress = false;
            CardStatistics.recordProgressStart();
        }
        if (p == 0) {
            waitingFirstProgress = true;
        }
        lastProgress = p;
        if (state != -1) {
            if (state == 2) {
                // First update after entering state 2: pin progress at 100, switch the label to
                // its second color and start the pop-in.
                if (!secondRunning) {
                    secondRunning = true;
                    progress = 100;
                    textPaint.setColor(getResources().getColor(R.color.bottom_notice_anim_view_text_paint_color_2));
                    secondAnimator.start();
                } else if (p < 100) {
                    secondRunning = false;
                    restoreValue = 0;
                    state = 3;
                    if (secondAnimator.isRunning()) {
                        secondAnimator.cancel();
                    }
                }
                return;
            } else if (state == 3) {
                if (!restoreRunning) {
                    textPaint.setColor(getResources().getColor(R.color.bottom_notice_anim_view_text_paint_color));
                    restoreRunning = true;
                    restoreAnimator.start();
                } else {
                    if (p >= 100) {
                        // cancel() runs restoreListener while state is still 3, which sets state
                        // to 1, so state = 2 has to be assigned after the cancel.
                        if (restoreAnimator.isRunning()) {
                            restoreAnimator.cancel();
                        }
                        restoreRunning = false;
                        secondValue = 0;
                        state = 2;
                    } else {
                        progress = p;
                    }
                }
                return;
            } else if (state != 1) {
                state = 1;
                return;
            }
            progress = p;
        } else {
            // While disabled, progress stays 0, so the check below never enters state 2.
            progress = 0;
        }

        textPaint.setColor(getResources().getColor(R.color.bottom_notice_anim_view_text_paint_color));
        invalidate();
        // Clearing secondRunning lets the next update start the pop-in; zeroing iconOffset drops
        // the lift for the ring state.
        if (progress >= 100 && qs) {
            secondRunning = false;
            secondValue = 0;
            iconOffset = 0;
            state = 2;
            // Haptic feedback is issued off the calling thread through BackgroundExecutor.
            BackgroundExecutor.execute(new HapticRunnable(haptic));
        }
    }

    public int[] getSecIconPosition() {
        // Returns the icon bitmap's center at its laid-out position, raised by the current
        // iconOffset; canvas scaling and the travel toward the ring are not included.
        return new int[]{iconX + iconBitmap.getWidth() / 2, iconY + iconBitmap.getHeight() / 2 - iconOffset};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale;

        switch (state) {
            case 0:
            default:
                canvas.drawBitmap(iconBitmap, iconX, iconY - iconOffset, bitmapPaint);
                canvas.drawText(label, textX, textY - iconOffset, textPaint);
                break;
            case 2:
                canvas.save();
                canvas.scale(secondValue / 100f, secondValue / 100f, centerX, centerY);
                canvas.drawBitmap(topBitmap, centerX - topBitmap.getWidth() / 2f, centerY - topBitmap.getHeight() / 2f - bottomBitmap.getHeight(), bitmapPaint);

                canvas.drawBitmap(bottomBitmap, centerX - bottomBitmap.getWidth() / 2f, centerY + ringWidth / 2f - bottomBitmap.getHeight(), bitmapPaint);
                canvas.restore();

                canvas.save();
                // Icon scale runs from 1.5 at secondValue 0, matching state 1 at progress 100 (1 +
                // 100 / 200), down to 0.8 at 100.
                scale = 1.5f - secondValue / 100f * 0.7f;
                canvas.scale(scale, scale, iconX + iconBitmap.getWidth() / 2f, iconY + iconBitmap.getHeight() / 2f);
                // Dividing by scale cancels the canvas scale about the icon center, so the icon
                // center lands iconTravel pixels up, on the ring; with scale 0.8 and travel 140 it
                // is drawn at iconY - 175, which maps back to 140 on screen.
                canvas.drawBitmap(iconBitmap, iconX, iconY - iconTravel / scale, bitmapPaint);
                canvas.restore();
                canvas.drawText(label, textX, textY, textPaint);
                break;
            case 1:
                canvas.save();
                // Scale grows linearly with progress: 50 gives 1.25, 100 gives 1.5.
                scale = 1 + (float) progress / 200f;
                canvas.scale(scale, scale, iconX + iconBitmap.getWidth() / 2f, iconY + iconBitmap.getHeight() / 2f - iconOffset);
                // As in state 2, dividing by scale keeps on-screen movement linear: the icon
                // center rises iconTravel * progress / 100 above the offset pivot, 100 px at
                // progress 50 with travel 200.
                canvas.drawBitmap(iconBitmap, iconX, iconY - (iconTravel / scale) * progress / 100f - iconOffset, bitmapPaint);
                canvas.restore();
                canvas.drawText(label, textX, textY - iconOffset, textPaint);
                break;
            case 3:
                if (restoreValue < 100) {
                    canvas.save();
                    // The ring shrinks from full size to half as restoreValue nears 100, and is
                    // not drawn at 100.
                    canvas.scale(1f - (float) restoreValue / 200f, 1f - (float) restoreValue / 200f, centerX, centerY);
                    canvas.drawBitmap(topBitmap, centerX - topBitmap.getWidth() / 2f, centerY - topBitmap.getHeight() / 2f - bottomBitmap.getHeight(), bitmapPaint);
                    canvas.drawBitmap(bottomBitmap, centerX - bottomBitmap.getWidth() / 2f, centerY + ringWidth / 2f - bottomBitmap.getHeight(), bitmapPaint);
                    canvas.restore();
                }
                canvas.save();
                // Blends from 0.8, where the state 2 animation ended, to the state 1 scale 1 +
                // progress / 200; with progress 60 it moves from 0.8 to 1.3.
                scale = (float) restoreValue / 100f * ((float) progress / 200f + 0.2f) + 0.8f;
                canvas.scale(scale, scale, iconX + iconBitmap.getWidth() / 2f, iconY + iconBitmap.getHeight() / 2f - iconOffset);
                canvas.drawBitmap(iconBitmap, iconX, iconY - (iconTravel / scale) * progress / 100f - iconOffset, bitmapPaint);
                canvas.restore();
                canvas.drawText(label, textX, textY - iconOffset, textPaint);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        ringWidth = topBitmap.getWidth();
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        centerX = w / 2;
        centerY = h / 2;
        // Centers the stack of top bitmap, bottom bitmap and text size vertically in the view.
        ringTop = (h - topBitmap.getHeight() - bottomBitmap.getHeight() - textSize) / 2;
        leftX = (w - topBitmap.getWidth()) / 2;
        rightX = (w - bottomBitmap.getWidth()) / 2;
        ringBottom = ringTop + topBitmap.getHeight();
        iconX = (w - iconBitmap.getWidth()) / 2;
        iconY = ringBottom + bottomBitmap.getHeight() - iconBitmap.getHeight() - getResources().getDimensionPixelSize(R.dimen.miui_x_preference_padding_top);
        textX = centerX;
        textY = ringTop + topBitmap.getHeight() + bottomBitmap.getHeight() + textBounds.height();
        // Distance from the icon center up to the top bitmap's center; ringTop 100, top height 80,
        // iconY 260 and icon height 40 give 280 - 140 = 140.
        iconTravel = iconY + iconBitmap.getHeight() / 2 - (ringTop + topBitmap.getHeight() / 2);
    }

    /**
     * Disabling forces state -1 from any state, even mid-animation; enabling only turns -1 back
     * into 0, and the next update then enters state 1.
     */
    public void setAnimEnable(boolean animEnable) {
        if (!animEnable) {
            state = -1;
        } else if (state == -1) {
            state = 0;
        }
    }

    /**
     * Animator setters: each stores the animated value and redraws, restoreValue for case 3 of
     * onDraw and secondValue for case 2.
     */
    public void setRestoreProgress(int p) {
        this.restoreValue = p;
        invalidate();
    }

    public void setSecondProgress(int p) {
        this.secondValue = p;
        invalidate();
    }

    /**
     * Static, holding only the helper, so the queued task keeps no reference to the view.
     */
    private static class HapticRunnable implements Runnable {
        private HapticVibrationHelper haptic;

        public HapticRunnable(HapticVibrationHelper haptic) {
            this.haptic = haptic;
        }

        @Override
        public void run() {
            if (HapticCompat.c("2.0")) {
                haptic.performHapticFeedback(HapticFeedbackIds.w);
            } else {
                haptic.performExtHapticFeedback(HapticFeedbackIds.i, 0);
            }
        }
    }
}
