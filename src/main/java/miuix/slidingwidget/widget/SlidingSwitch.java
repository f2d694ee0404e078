/*
 * An android.widget.Switch that hands drawing, measuring, touch, alpha and drawable state to a
 * SlidingSwitchHelper built in the constructor. Most overrides run the framework behaviour first
 * and then forward to the helper, while onDraw, onMeasure and onTouchEvent replace that behaviour.
 * setChecked forwards only real state changes, and accessibility info always presents the view as
 * a checkable, clickable Switch.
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

import androidx.annotation.Nullable;

import res.SlidingSwitchStyleAttr;
import res.TalleLixChargeNotice;
import res.SlidingSwitchStyle;
import res.SlidingSwitchStyleable;

public class SlidingSwitch extends Switch {

    /**
     * Null while the superclass constructor runs, and that constructor may call overrides such as
     * setChecked or drawableStateChanged, hence the null checks in them.
     */
    private SlidingSwitchHelper mHelper;

    public SlidingSwitch(Context context) {
        this(context, null);
    }

    public SlidingSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, SlidingSwitchStyleAttr.defStyleAttr);
    }

    public SlidingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper is initialized before attributes load; loadAttributes must copy values out,
        // since the TypedArray is recycled right after.
        mHelper = new SlidingSwitchHelper(this);
        mHelper.initialize();
        TypedArray a = context.obtainStyledAttributes(attrs, SlidingSwitchStyleable.SlidingSwitch, defStyleAttr, SlidingSwitchStyle.defStyleRes);
        mHelper.loadAttributes(context, a);
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mHelper != null) {
            mHelper.onDrawableStateChanged();
        }
    }

    @Override
    public float getAlpha() {
        if (mHelper != null) {
            return mHelper.getAlpha();
        }
        return super.getAlpha();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mHelper != null) {
            mHelper.jumpDrawablesToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHelper == null) {
            super.onDraw(canvas);
            return;
        }
        mHelper.onDraw(canvas);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (mHelper != null) {
            mHelper.onHoverEvent(event);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCheckable(true);
        info.setChecked(isChecked());
        info.setClickable(true);
        // Reports the framework Switch class name so accessibility services treat the view as a
        // switch.
        info.setClassName(Switch.class.getName());
        String str;
        // Below API 30 no state description is set; from 30 on a checked or unchecked string
        // resource is chosen from isChecked().
        int i = Build.VERSION.SDK_INT;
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
        // Size comes only from the helper, and the parent's measure specs are not consulted;
        // onMeasured runs after the dimension is set.
        setMeasuredDimension(mHelper.getMeasuredWidth(), mHelper.getMeasuredHeight());
        mHelper.onMeasured();
    }

    /**
     * Returning true tells the framework the view applies alpha itself, so no offscreen alpha
     * layer is used; alpha is stored in the helper through setAlpha and read back in getAlpha.
     */
    @Override
    protected boolean onSetAlpha(int alpha) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled switch leaves the event unconsumed; an enabled one consumes every event, with
        // or without a helper.
        if (!isEnabled()) {
            return false;
        }
        SlidingSwitchHelper helper = mHelper;
        if (helper == null) {
            return true;
        }
        helper.onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean performClick() {
        // Superclass click handling runs before the helper is notified; the result is always true.
        super.performClick();
        if (mHelper != null) {
            mHelper.onPerformClick();
        }
        return true;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (mHelper != null) {
            mHelper.setAlpha(alpha);
        }
        invalidate();
    }

    /**
     * Empty body, so any drawable passed in, even from the superclass constructor, is never set.
     */
    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {

    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change is forwarded; the state is read back after super.setChecked so the
        // helper gets the final value, for example if a checked-change listener flipped it again.
        if (isChecked() != checked) {
            super.setChecked(checked);
            boolean isChecked = isChecked();
            if (mHelper != null) {
                mHelper.setChecked(isChecked);
            }
        }
    }

    @Override
    public void setLayerType(int layerType, @Nullable Paint paint) {
        super.setLayerType(layerType, paint);
        if (mHelper != null) {
            mHelper.setLayerType(layerType);
        }
    }

    public void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (mHelper != null) {
            mHelper.setOnPerformCheckedChangeListener(onCheckedChangeListener);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Drawables owned by the helper are accepted too, so their invalidations redraw this view.
        return super.verifyDrawable(who) || (mHelper != null && mHelper.verifyDrawable(who));
    }
}
