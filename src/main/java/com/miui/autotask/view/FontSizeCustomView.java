/*
 * Draws a SeekBar as a row of evenly spaced dots, six by default, and reports the chosen dot to a
 * FontSizeChangeListener. onLayout computes the dot x-positions and vertical center, onDraw paints
 * them with currentIndex highlighted, and onTouchEvent snaps each down, move or up to the nearest
 * dot without calling SeekBar's touch handling, so touches never move the progress themselves.
 * Indices passed in or reported out are mirrored in right-to-left locales, while currentIndex
 * stays in screen order. Each index change also calls refresh on the shared HapticFeedbackHelper.
 */
package com.miui.autotask.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.textedit.FontSizeViewUtils;

import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.autotask.HapticFeedbackHelper;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({"AppCompatCustomView"})
public class FontSizeCustomView extends SeekBar {

    private Paint paint;

    // Fills the larger circle under the selected dot; normalColor fills unselected dots and
    // selectedInnerColor the smaller circle on top of the selected one.
    private int selectedOuterColor;

    private int normalColor;

    private int selectedInnerColor;

    private float pointRadius;

    private float selectedPointRadius;

    private float centerY;

    private HapticFeedbackHelper autoTaskManager;

    // Read by getCurrentText at currentIndex, so the array needs at least pointCount entries;
    // setPointCount swaps in a different array.
    private String[] descriptions;

    // The default of six gives max progress 5 through setMax in initView, so progress values 0 to
    // 5 line up with dot indices.
    private int pointCount = 6;

    // Screen order; in right-to-left locales the value given to or reported from the listener is
    // pointCount - 1 minus this.
    private int currentIndex = 1;

    private int lastIndex = 1;

    // x coordinate of every point on the bar
    private final List pointPositions = new ArrayList();

    // Read once at creation; when false, initView disables and fades the bar.
    final boolean supported = UserUtils.isSupported();

    public interface FontSizeChangeListener {
        void onFontSizeChanged(int index);
    }

    private FontSizeChangeListener fontSizeChangeListener;

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-driven changes; the progress becomes the drawn index and the listener
            // value as it is, with no right-to-left mirroring.
            if (fromUser) {
                FontSizeCustomView.this.currentIndex = progress;
                FontSizeCustomView.this.invalidate();
                if (FontSizeCustomView.this.fontSizeChangeListener != null) {
                    FontSizeCustomView.this.fontSizeChangeListener.onFontSizeChanged(progress);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    FontSizeViewUtils.setViewStateDescription(FontSizeCustomView.this, "");
                }
                FontSizeCustomView.this.autoTaskManager.refresh();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void notifyManagerChanged(int action) {
        this.autoTaskManager.refresh();
    }

    private void initView(AttributeSet attributeSet, int defStyle) {
        this.selectedOuterColor = getResources().getColor(R.color.miuix_appcompat_black_rom30, null);
        this.normalColor = getResources().getColor(R.color.miuix_appcompat_white_rom100, null);
        this.selectedInnerColor = getResources().getColor(R.color.miuix_appcompat_color_blue_rom100, null);
        this.pointRadius = getResources().getDimension(R.dimen.textedit_seekbar_default_point_radius);
        this.selectedPointRadius = getResources().getDimension(R.dimen.textedit_seekbar_selected_point_radius);
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(0.0f);
        this.autoTaskManager = HapticFeedbackHelper.getInstance(getContext().getApplicationContext());
        setOnSeekBarChangeListener(this.seekBarChangeListener);
        this.descriptions = getContext().getResources().getStringArray(R.array.string_array_for_lpi_font_size_decription);
        setMax(this.pointCount - 1);
        // A disabled bar still consumes touches, since onTouchEvent returns true before handling
        // them.
        if (!this.supported) {
            setEnabled(false);
            setAlpha(0.3f);
        }
    }

    private boolean isRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL, taken from the default locale rather than the view's own
        // direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public String getCurrentText() {
        return this.descriptions[this.currentIndex];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are painted over what SeekBar draws; pointPositions must already be filled by
        // onLayout or get(i) throws.
        super.onDraw(canvas);
        for (int i = 0; i < this.pointCount; i++) {
            if (i == this.currentIndex) {
                // selected point: larger outer circle with the regular-sized circle on top
                this.paint.setColor(this.selectedOuterColor);
                canvas.drawCircle(((Float) this.pointPositions.get(i)).floatValue(), this.centerY, this.selectedPointRadius, this.paint);
                this.paint.setColor(this.selectedInnerColor);
                canvas.drawCircle(((Float) this.pointPositions.get(i)).floatValue(), this.centerY, this.pointRadius, this.paint);
            } else {
                this.paint.setColor(this.normalColor);
                canvas.drawCircle(((Float) this.pointPositions.get(i)).floatValue(), this.centerY, this.pointRadius, this.paint);
            }
        }
    }

    public void setFontSizeChangeListener(FontSizeChangeListener fontSizeChangeListener) {
        this.fontSizeChangeListener = fontSizeChangeListener;
    }

    public void setRecommendListener(RecommendListener recommendListener) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Dots are inset by half the height at both ends. With width 600 and height 100: centerY
        // 50, spacing (600 - 100) / 5 = 100, positions 50, 150, 250, 350, 450, 550.
        this.centerY = getHeight() / 2.0f;
        float spacing = (float) (getWidth() - getHeight()) / (this.pointCount - 1);
        this.pointPositions.clear();
        for (int i = 0; i < this.pointCount; i++) {
            this.pointPositions.add(Float.valueOf(getHeight() / 2 + i * spacing));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Runs before the enabled check, so parents cannot take the gesture even from a disabled
        // bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (!isEnabled()) {
            return true;
        }
        int action = motionEvent.getAction();
        // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; other actions are consumed
        // without effect.
        if (action == 0 || action == 1 || action == 2) {
            // snap to the point nearest to the touch position
            int nearestIndex = 0;
            // A start above any on-screen distance lets the first dot win the first comparison;
            // the strict < keeps the lower index on a tie, so x = 100 between dots at 50 and 150
            // picks 0.
            float minDistance = Integer.MAX_VALUE;
            for (int i = 0; i < this.pointCount; i++) {
                float abs = Math.abs(motionEvent.getX() - ((Float) this.pointPositions.get(i)).floatValue());
                if (abs < minDistance) {
                    nearestIndex = i;
                    minDistance = abs;
                }
            }
            // Callbacks and haptics run only when the snapped dot changes, not on every move
            // within one dot's range.
            if (nearestIndex != this.currentIndex) {
                this.currentIndex = nearestIndex;
                FontSizeChangeListener fontSizeChangeListener = this.fontSizeChangeListener;
                if (fontSizeChangeListener != null) {
                    // In right-to-left with six dots, screen index 0 reports 5 and screen index 4
                    // reports 1.
                    fontSizeChangeListener.onFontSizeChanged(isRtl() ? (this.pointCount - 1) - this.currentIndex : this.currentIndex);
                }
                invalidate();
                notifyManagerChanged(motionEvent.getAction());
            }
        }
        return true;
    }

    public void setCurrentPointIndex(int index) {
        // Takes a logical index and stores its screen position, e.g. 1 becomes 4 with six dots in
        // right-to-left; setProgress is not from the user, so the change listener skips its block
        // and no callback or haptic refresh happens.
        this.currentIndex = index;
        if (isRtl()) {
            this.currentIndex = (this.pointCount - 1) - index;
        }
        setProgress(this.currentIndex);
        invalidate();
    }

    public void setLastCurrentPointIndex(int index) {
        this.lastIndex = index;
        if (isRtl()) {
            this.lastIndex = (this.pointCount - 1) - index;
        }
        invalidate();
    }

    public void setPointCount(int pointCount) {
        // Counts of zero or less are ignored; pointPositions picks up a new count only at the next
        // onLayout.
        if (pointCount > 0) {
            this.pointCount = pointCount;
            this.descriptions = getContext().getResources().getStringArray(R.array.string_array_for_font_size_decription);
        }
    }

    public FontSizeCustomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(attributeSet, 0);
    }

    public interface RecommendListener {
    }
}
