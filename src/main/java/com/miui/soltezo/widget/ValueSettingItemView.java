/*
 * Settings row that inflates title, subtitle and value texts plus a click container; texts come
 * from styled attributes at construction, and the setters hide a text given null or empty.
 * setOnClickListener keeps the listener and makes this row the container's touch listener, which
 * calls it on a short tap; an accessibility click on the container calls it too. onLayout places a
 * diamond-shaped dot relative to an anchor child, drawn while setDotVisible is on.
 */
package com.miui.soltezo.widget;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.View.OnClickListener;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.miui.securitycenter.R;

/**
 * 常用的设置项，包含标题、副标题和当前值
 */
public class ValueSettingItemView extends FrameLayout implements View.OnTouchListener {
    private static int touchSlop = 20;
    private float downX = 0;
    private float downY = 0;
    private TextView titleText;
    private TextView subtitleText;
    private TextView valueText;
    private OnClickListener clickListener;
    private View clickTarget;
    private Paint dotPaint;
    private Path dotPath;
    private boolean dotVisible;
    private int dotSize;
    private int dotX;
    private int dotY;
    private View dotAnchor;

    public ValueSettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.value_setting_item_view_views, this);
        clickTarget = findViewById(R.id.container);
        valueText = findViewById(R.id.text_value);
        dotAnchor = findViewById(R.id.red_dot_anchor);
        // With null attrs setup stops here: the title and subtitle views stay unset, so their
        // setters do nothing, and the dot paint, dot path and accessibility delegate are not
        // created.
        if (attrs == null) {
            return;
        }
        titleText = findViewById(R.id.text_title);
        subtitleText = findViewById(R.id.text_subtitle);

        String title = null;
        String subtitle = null;
        String defaultValue = null;
        // Indices 4, 3 and 5 are positions in the styleable array and must match its attribute
        // order.
        TypedArray ta = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.ValueSettingItemView);
        if (ta != null) {
            title = ta.getString(4);
            subtitle = ta.getString(3);
            defaultValue = ta.getString(5);
            ta.recycle();
        }

        if (title != null) {
            titleText.setText(title);
        }
        if (subtitle != null) {
            subtitleText.setText(subtitle);
        } else {
            subtitleText.setVisibility(GONE);
        }
        setValue(defaultValue);

        // ViewGroups skip onDraw by default; this turns it back on so the dot is drawn.
        setWillNotDraw(false);
        dotPaint = new Paint();
        dotPath = new Path();
        dotPaint.setColor(getResources().getColor(R.color.red_dot_text_view_dot_paint_color, null));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotSize = getResources().getDimensionPixelSize(R.dimen.red_dot_text_view_dot_size);

        // Calls the listener with this row, not the container, and reports the click handled even
        // when no listener is set.
        clickTarget.setAccessibilityDelegate(new AccessibilityDelegate(){
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    if (clickListener != null) {
                        clickListener.onClick(ValueSettingItemView.this);
                    }
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotVisible) {
            dotPath.reset();
            // The diamond's right tip is (dotX, dotY) and its center one size to the left: with
            // dotX 100, dotY 30 and size 4 the points are (100,30), (96,34), (92,30), (96,26).
            dotPath.moveTo(dotX, dotY);
            dotPath.lineTo(dotX - dotSize, dotY + dotSize);
            dotPath.lineTo(dotX - dotSize - dotSize,dotY + dotSize - dotSize);
            dotPath.lineTo(dotX - dotSize - dotSize + dotSize , dotY + dotSize - dotSize - dotSize);
            canvas.drawPath(dotPath, dotPaint);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Redone on each layout so the dot follows the anchor; getLeft and getTop are in the
        // anchor's parent's coordinates, which are this view's only when the anchor is a direct
        // child.
        dotX = dotAnchor.getLeft() - getResources().getDimensionPixelSize(R.dimen.value_setting_item_view_dimen);
        dotY = dotAnchor.getTop() + getResources().getDimensionPixelSize(R.dimen.value_setting_item_view_dimen_2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float deltaX = Math.abs(downX - upX);
                float deltaY = Math.abs(downY - upY);
                // Both offsets must be under 20 px: after a press at (10, 10), a lift at (29, 10)
                // clicks and one at (30, 10) does not. ACTION_CANCEL is not handled, so a
                // cancelled gesture never clicks.
                if (clickListener != null && deltaX < touchSlop && deltaY < touchSlop) {
                    clickListener.onClick(this);
                }
                break;
        }
        // Returning false lets the container's own handling run; being clickable, it consumes the
        // gesture, which keeps ACTION_UP arriving here.
        return false;
    }

    public void setDotVisible(boolean show) {
        dotVisible = show;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setAlpha(1f);
        } else {
            setAlpha(0.2f);
        }
        // A touch listener only fires while its view is enabled, so disabling the container also
        // stops taps from reaching onTouch.
        if (clickTarget != null) {
            clickTarget.setEnabled(enabled);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        this.clickListener = listener;
        // The listener is kept here instead of passed to super, so the row itself gets no click
        // listener; clickTarget is found before the null-attrs return, so it is set whenever this
        // runs.
        clickTarget.setClickable(true);
        clickTarget.setOnTouchListener(this);
    }

    public void setSubTitle(String text) {
        if (subtitleText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setText(text);
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String text) {
        if (titleText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(text);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public void setValue(String value) {
        if (valueText == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            valueText.setVisibility(View.GONE);
        } else {
            valueText.setText(value);
            valueText.setVisibility(View.VISIBLE);
        }
    }
}
