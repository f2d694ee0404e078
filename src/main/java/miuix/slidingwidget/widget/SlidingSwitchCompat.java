/*
 * A SwitchCompat variant of the same sliding switch: a SlidingSwitchHelper created in the
 * constructor draws, measures and animates the control, while this class routes framework
 * callbacks to it. Most overrides call the SwitchCompat behaviour first and then the helper;
 * onDraw, onMeasure and onTouchEvent replace it. Both constructors take an AttributeSet, and the
 * two-argument one uses the sliding switch default style attribute.
 */
package miuix.slidingwidget.widget;

import app.autotask.card.AccessibilityInfoCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.SwitchCompat;

import res.SlidingSwitchStyleAttr;
import res.TalleLixChargeNotice;
import res.SlidingSwitchStyle;
import res.SlidingSwitchStyleable;

public class SlidingSwitchCompat extends SwitchCompat {
    /**
     * Still null during super(...), where SwitchCompat may invoke overridden methods; every
     * override that uses it, except onMeasure, checks it first.
     */
    private SlidingSwitchHelper helper;

    public SlidingSwitchCompat(Context context, AttributeSet attrs) {
        this(context, attrs, SlidingSwitchStyleAttr.defStyleAttr);
    }

    public SlidingSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new SlidingSwitchHelper(this);
        helper.initialize();
        // Styled attributes are read after initialize(); the helper must copy what it needs
        // because the array is recycled on the next line.
        TypedArray a = context.obtainStyledAttributes(attrs, SlidingSwitchStyleable.SlidingSwitch, defStyleAttr, SlidingSwitchStyle.defStyleRes);
        helper.loadAttributes(context, a);
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (helper != null) {
            helper.onDrawableStateChanged();
        }
    }

    @Override
    public float getAlpha() {
        // Reports the helper's alpha, which setAlpha keeps in step with the View's own value.
        if (helper != null) {
            return helper.getAlpha();
        }
        return super.getAlpha();
    }

    /**
     * Together with onSetAlpha returning true, this keeps the framework from compositing alpha
     * through an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (helper != null) {
            helper.jumpDrawablesToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (helper == null) {
            super.onDraw(canvas);
            return;
        }
        helper.onDraw(canvas);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (helper != null) {
            helper.onHoverEvent(event);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCheckable(true);
        info.setChecked(isChecked());
        info.setClickable(true);
        info.setClassName(Switch.class.getName());
        String str;
        int i = Build.VERSION.SDK_INT;
        // On API levels below 30 the node keeps only the checkable, checked and clickable fields;
        // newer levels also get a checked or unchecked state description.
        if (i < 30) {
            return;
        } else {
            if (isChecked()) {
                str = getContext().getResources().getString(TalleLixChargeNotice.checkedDescription);
            } else {
                str = getContext().getResources().getString(TalleLixChargeNotice.uncheckedDescription);
            }
        }
        AccessibilityInfoCompat.setStateDescription(info, str);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height come from the helper regardless of the specs; the helper is told
        // afterwards via onMeasured.
        setMeasuredDimension(helper.getMeasuredWidth(), helper.getMeasuredHeight());
        helper.onMeasured();
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the event is not consumed; when enabled true is returned for every event,
        // so the switch keeps the whole gesture.
        if (!isEnabled()) {
            return false;
        }
        if (helper != null)
            helper.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        // SwitchCompat's click handling runs first, then the helper hears of it; always returns
        // true.
        super.performClick();
        if (helper != null) {
            helper.onPerformClick();
        }
        return true;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (helper != null) {
            helper.setAlpha(alpha);
        }
        invalidate();
    }

    /**
     * Does nothing, so no button drawable is ever installed through this method.
     */
    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {

    }

    @Override
    public void setChecked(boolean checked) {
        // Skipped when the state already matches; after super.setChecked the value is read again,
        // so a listener that changes it back leaves the helper with the final state.
        if (isChecked() != checked) {
            super.setChecked(checked);
            boolean isChecked = isChecked();
            if (helper != null) {
                helper.setChecked(isChecked);
            }
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
        if (helper != null) {
            helper.setLayerType(layerType);
        }
    }

    public void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (helper != null) {
            helper.setOnPerformCheckedChangeListener(onCheckedChangeListener);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Redraws on every pressed-state change.
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Also accepts the helper's drawables, so their invalidate callbacks reach this view.
        return super.verifyDrawable(who)|| (helper != null && helper.verifyDrawable(who));
    }
}
