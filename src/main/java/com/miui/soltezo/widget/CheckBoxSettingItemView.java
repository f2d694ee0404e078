/*
 * Builds a settings row from an inflated layout that pairs a title, an optional subtitle and icon
 * with a toggle that is either a SwitchButton or a SlidingButton. Layout and appearance come from
 * XML attributes read once in the constructor; if the view is created without attributes, nothing
 * is inflated and later calls fall through their null checks. A touch listener on the root view
 * turns a tap anywhere on the row into a toggle followed by this view's click listener. The
 * toggle's check changes are forwarded to one CheckedChangeListener, and an optional click
 * interval drops taps that start too soon after the last accepted one.
 */
package com.miui.soltezo.widget;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.securityscan.ui.main.AccessibilityHelper;

import com.miui.gamebooster.customview.SlidingButtonWithCoolTime;
import com.miui.soltezo.utils.TextJoinUtils;
import com.miui.securitycenter.R;

import miuix.slidingwidget.widget.SlidingButton;

public class CheckBoxSettingItemView extends FrameLayout implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    private View rootView;
    private LinearLayout container;
    /**
     * At most one of switchButton and slidingButton is set, depending on the class of the view
     * found under R.id.slidingButton.
     */
    private SwitchButton switchButton;
    private SlidingButton slidingButton;
    private TextView titleView;
    private TextView subTitleView;
    private float downX = 0f,downY = 0f;
    /**
     * Maximum movement, in event pixels on each axis, between down and up for a touch to count as
     * a tap; static, so all rows share it.
     */
    private static int touchSlop = 20;
    /**
     * Copy of the last ACTION_UP seen by onTouch, kept for callers of getTouchUpEvent; null until
     * the first up.
     */
    private MotionEvent touchUpEvent;
    /**
     * A clickInterval of 0 turns off tap throttling; lastClickTime is the time in milliseconds of
     * the last accepted ACTION_DOWN.
     */
    private long clickInterval = 0, lastClickTime = 0;
    private CheckedChangeListener checkedChangeListener;


    public CheckBoxSettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        int sliStyleId = 0;
        String title = null, subTitle = null;
        Drawable icon = null;
        boolean noMargin = false;
        boolean mayMoveBackground = true;
        boolean forceWithOneLine = true;

        // 设置属性
        TypedArray a = context.obtainStyledAttributes(attrs,
                ElectricMaskStyleable.t1);
        if (a != null) {
            // Attributes are read by index from the ElectricMaskStyleable.t1 array; a missing
            // attribute keeps the default given here.
            sliStyleId = a.getResourceId(2,0);
            icon = a.getDrawable(1);
            noMargin = a.getBoolean(0,false);
            mayMoveBackground = a.getBoolean(6,true);
            forceWithOneLine = a.getBoolean(7,true);
            title = a.getString(4);
            subTitle = a.getString(3);
            a.recycle();
        }

        if (sliStyleId == 0) {
            //如果未配置，采用默认布局
            inflate(context, R.layout.check_box_setting_item_view, this);
        } else {
            inflate(context, sliStyleId, this);
        }

        // The inflated layout must provide root_view, because the touch listener, the padding, the
        // accessibility role and setEnabled all act on it.
        rootView = findViewById(R.id.root_view);
        if (rootView == null) {
            throw new NullPointerException("The view which id is rootView can not be null");
        }
        container = findViewById(R.id.container);
        rootView.setClickable(true);
        rootView.setOnTouchListener(this);

        View findView = findViewById(R.id.slidingButton);
        // SwitchButton is tested first, so a view matching both checks is stored only as
        // switchButton.
        if(findView instanceof SwitchButton){
            switchButton = (SwitchButton)findView;
        }else if(findView instanceof SlidingButton){
            slidingButton = (SlidingButton) findView;
        }

        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(this);
        }
        if (slidingButton != null) {
            slidingButton.setOnCheckedChangeListener(this);
        }

        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);

        if (titleView != null) {
            if (title != null) {
                titleView.setText(title);
            }
        }

        // With no subtitle attribute the subtitle is hidden; setSubTitleText makes it visible
        // again.
        if (subTitleView != null) {
            if (subTitle != null) {
                if (forceWithOneLine) {
                    subTitleView.setSingleLine(false);
                }
                subTitleView.setText(subTitle);
            }else{
                subTitleView.setVisibility(GONE);
            }
        }

        if (icon != null) {
            ImageView iconView = findViewById(R.id.icon);
            if(iconView != null){
                iconView.setImageDrawable(icon);
                iconView.setVisibility(VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iconView.getLayoutParams();
                // Lifts the icon by reducing its top margin by the card_point_padding_top
                // dimension; the change is made on the existing params object.
                lp.setMargins(lp.leftMargin,lp.topMargin - getResources().getDimensionPixelSize(R.dimen.card_point_padding_top),
                              lp.rightMargin,lp.bottomMargin);
            }
        }

        if (noMargin) {
            rootView.setPadding(0, 0, 0, 0);
            // This cast requires root_view's layout params to be FrameLayout params.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            rootView.setLayoutParams(lp);
        }

        if (!mayMoveBackground) {
            rootView.setMinimumHeight(0);
            if (container != null) {
                container.setMinimumHeight(0);
            }
        }

        if (findView != null){
            // Marks the row as a switch for accessibility, using the title and subtitle texts
            // joined with a comma as its description and an empty string for a missing text view.
            AccessibilityHelper.setAccessibilityRole(rootView, AccessibilityHelper.AccessibilityRole.SWITCH,findView,TextJoinUtils.join(",",titleView == null ? "" : titleView.getText().toString(),subTitleView == null ? "" : subTitleView.getText().toString()));
        }
    }

    public interface CheckedChangeListener{
        void onCheckedChanged(View view,boolean isChecked);
    }

    /**
     * Null-safe helper that checks with the event fired and with animation.
     */
    public static void setChecked(CheckBoxSettingItemView checkBoxSettingItemView, boolean check){
        if(checkBoxSettingItemView != null){
            checkBoxSettingItemView.setCheckedState(check,true,true);
        }
    }

    /**
     * Reads switchButton first, then slidingButton, and returns false when the layout has neither.
     */
    public boolean isChecked(){
        if(switchButton != null){
            return switchButton.isChecked();
        }else if(slidingButton != null){
            return slidingButton.isChecked();
        }
        return false;
    }

    /**
     * Goes through setChecked, so the change reaches onCheckedChanged and the registered
     * CheckedChangeListener.
     */
    public void toggle() {
        if (switchButton != null) {
            switchButton.setChecked(!switchButton.isChecked());
        }
        if (slidingButton != null) {
            slidingButton.setChecked(!slidingButton.isChecked());
        }
    }

    /**
     * The four combinations of flags select among the SwitchButton setters; a SlidingButton
     * ignores both flags and always gets plain setChecked.
     */
    public void setCheckedState(boolean checked, boolean triggerEvent, boolean animation) {
        if (switchButton != null) {
            if (triggerEvent) {
                if (animation) {
                    switchButton.setChecked(checked);
                } else {
                    switchButton.setCheckedImmediately(checked);
                }
            } else {
                if (animation) {
                    switchButton.setCheckedNoEvent(checked);
                } else {
                    switchButton.setCheckedImmediatelyNoEvent(checked);
                }
            }
        }
        if (slidingButton != null) {
            slidingButton.setChecked(checked);
        }
    }

    public void setSlidingChecked(boolean check, boolean triggerEvent) {
        if(slidingButton == null) return;
        if(triggerEvent){
            slidingButton.setChecked(check);
        }else{
            // Detaching the listener for the change keeps onCheckedChanged from forwarding it; the
            // listener is put back right after.
            slidingButton.setOnCheckedChangeListener(null);
            slidingButton.setChecked(check);
            slidingButton.setOnCheckedChangeListener(this);
        }
    }

    public MotionEvent getTouchUpEvent() {
        return touchUpEvent;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, b);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Example: with clickInterval 500 and the last accepted down at 1000 ms, a down at 1300 ms
        // is dropped (300 < 500), while a down at 1600 ms is accepted and becomes the new
        // lastClickTime.
        if (clickInterval > 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastClickTime < clickInterval) {
                // The up of an ignored down must not count as a tap against the last accepted
                // down's position; NaN fails both slop comparisons below.
                downX = downY = Float.NaN;
                return false;
            }
            lastClickTime = System.currentTimeMillis();
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX(), upY = event.getY();
                float deltaX = Math.abs(downX - upX), deltaY = Math.abs(downY - upY);
                // Example: a down at (10, 10) and an up at (25, 12) give deltas of 15 and 2, both
                // under 20, so the row toggles; an up at (40, 10) gives 30 and does not.
                if (deltaX < touchSlop && deltaY < touchSlop) {
                    toggle();
                    if(hasOnClickListeners()){
                        // Runs the click listener of this row, not of the root view that received
                        // the touch.
                        callOnClick();
                    }
                }
                // MotionEvent.obtain makes a copy, because the framework may reuse the event after
                // dispatch.
                touchUpEvent = MotionEvent.obtain(event);
                break;
        }
        // Returning false lets the clickable root view go on with its own touch handling.
        return false;
    }

    public void setClickInterval(long clickInterval) {
        this.clickInterval = clickInterval;
        // Starting the timer now means a down within clickInterval after this call is also
        // dropped.
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setAlpha(1f);
        } else {
            // A disabled row is drawn at 20% opacity, and the enabled state is also passed to the
            // root view and the toggle so that they stop taking input.
            setAlpha(0.2f);
        }
        View[] views = new View[]{rootView, switchButton, slidingButton};
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener){
        this.checkedChangeListener = listener;
    }

    public void setSlidingButtonClickInterval(long interval){
        // Only a SlidingButtonWithCoolTime supports its own interval; for other toggles the call
        // does nothing.
        if(slidingButton instanceof SlidingButtonWithCoolTime){
            ((SlidingButtonWithCoolTime)slidingButton).setClickInterval(interval);
        }
    }

    public void setSubTitleText(String text){
        if(subTitleView != null){
            // Visibility is set again because initView hides the subtitle when no subtitle
            // attribute was given.
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(text);
        }
    }

    public void setTitleText(String text){
        if(titleView != null){
            titleView.setText(text);
        }
    }

}
