// Stand-in for the maker's miuix sliding switch helper (sizes, draws, drags and animates a switch), written from its callers in this tree.
package miuix.slidingwidget.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import miuix.animation.physics.DynamicAnimation;

public class SlidingSwitchHelper {
    private final CompoundButton mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CompoundButton.OnCheckedChangeListener mOnPerformCheckedChangeListener;
    private ValueAnimator mAnimator;
    private int mWidth, mHeight, mOnColor;
    private float mAlpha = 1f, mPos, mDownX, mDownPos;
    private boolean mDragging;

    public SlidingSwitchHelper(CompoundButton view) {
        mView = view;
    }

    /** The spoken state of a switch ("on"/"off"), as the framework describes a toggle. */
    public static CharSequence getStateDescription2(CompoundButton button) {
        return button.getStateDescription();
    }

    public static void dispatchAnimationUpdate(SlidingSwitchHelper helper, DynamicAnimation animation, float value, float velocity) {
        helper.mPos = value;
        helper.mView.invalidate();
    }

    public void initialize() {
        float d = mView.getResources().getDisplayMetrics().density;
        mWidth = (int) (52 * d);
        mHeight = (int) (28 * d);
        TypedValue tv = new TypedValue();
        mOnColor = mView.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true) && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                ? tv.data : 0xff0d84ff;
        mPos = mView.isChecked() ? 1f : 0f;
    }

    /** The style's values keep the defaults of initialize(). */
    public void loadAttributes(Context context, TypedArray a) {
    }

    public void onDrawableStateChanged() {
        mView.invalidate();
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public int getMeasuredWidth() {
        return mWidth;
    }

    public int getMeasuredHeight() {
        return mHeight;
    }

    /** The size is fixed, so nothing follows a measure. */
    public void onMeasured() {
    }

    public void jumpDrawablesToCurrentState() {
        if (mAnimator != null) mAnimator.cancel();
        mPos = mView.isChecked() ? 1f : 0f;
    }

    public void onDraw(Canvas canvas) {
        int a = (int) (255 * mAlpha * (mView.isEnabled() ? 1f : 0.3f));
        float r = mHeight / 2f, inset = mHeight * 0.1f;
        mPaint.setColor(blend(0x26000000, mOnColor, mPos));
        mPaint.setAlpha(a * Color.alpha(mPaint.getColor()) / 255);
        canvas.drawRoundRect(0, 0, mWidth, mHeight, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(a);
        canvas.drawCircle(r + (mWidth - mHeight) * mPos, r, r - inset, mPaint);
    }

    private static int blend(int from, int to, float f) {
        return Color.argb((int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    /** Hover changes no drawing here. */
    public void onHoverEvent(MotionEvent event) {
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownPos = mPos;
                mDragging = false;
                mView.setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mDragging || Math.abs(dx) > mHeight / 4f) {
                    mDragging = true;
                    mPos = Math.max(0f, Math.min(1f, mDownPos + dx / (mWidth - mHeight)));
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                mView.setPressed(false);
                if (!mDragging) {
                    mView.performClick();
                } else if ((mPos > 0.5f) != mView.isChecked()) {
                    mView.setChecked(mPos > 0.5f);
                    onPerformClick();
                } else {
                    animateTo(mView.isChecked());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mView.setPressed(false);
                animateTo(mView.isChecked());
                break;
        }
    }

    public void onPerformClick() {
        if (mOnPerformCheckedChangeListener != null) {
            mOnPerformCheckedChangeListener.onCheckedChanged(mView, mView.isChecked());
        }
    }

    public void setChecked(boolean checked) {
        animateTo(checked);
    }

    private void animateTo(boolean checked) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mPos, checked ? 1f : 0f).setDuration(200);
        mAnimator.addUpdateListener(va -> {
            mPos = (float) va.getAnimatedValue();
            mView.invalidate();
        });
        mAnimator.start();
    }

    /** The drawing is the same on any layer. */
    public void setLayerType(int layerType) {
    }

    public void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnPerformCheckedChangeListener = listener;
    }

    public boolean verifyDrawable(Drawable who) {
        return false;
    }
}
