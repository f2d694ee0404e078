/*
 * Wraps a CheckBox that takes no clicks in a frame that handles clicks itself and tracks a
 * three-value state, in which MIDDLE shows as unchecked. A click moves UNCHECKED to CHECKED,
 * CHECKED to UNCHECKED and MIDDLE to CHECKED, then passes the new state to the listener. setState
 * changes the state without calling the listener.
 */
package com.miui.optimizemanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.R;

public class StateCheckBox extends FrameLayout implements View.OnClickListener{

    public interface OnStateChangeListener {
        void onStateChanged(View view, CheckState checkState);
    }

    private CheckState state;
    private CheckBox checkBox;
    private OnStateChangeListener stateChangeListener;

    public StateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkBox = new CheckBox(context);
        if (DeviceWindowUtils.getMiuiVersion() < 9) {
            checkBox.setButtonDrawable(R.drawable.om_check_box_selector);
        }
        addView(checkBox);

        // With focus and clicks off on the inner box, touches reach the frame's onClick, so the
        // state is changed only there.
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        checkBox.setFocusableInTouchMode(false);
        this.setOnClickListener(this);

        // state is still null here, so the inequality check passes and the box is set unchecked.
        setStateInternal(CheckState.UNCHECKED, false);

        // Only the spoken label of the click action changes; the null command keeps the view's
        // default click handling.
        ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getResources().getString(R.string.enable_checkbox_label),null);
    }

    private void setStateInternal(CheckState state,boolean force) {
        // An unchanged state is skipped unless force is set, so the box is touched only on a real
        // change.
        if (this.state != state || force) {
            this.state = state;
            switch (state) {
                case UNCHECKED:
                case MIDDLE:
                    checkBox.setChecked(false);
                    break;
                case CHECKED:
                    checkBox.setChecked(true);
                    break;
            }
        }
    }

    public CheckState getState() {
        return state;
    }

    public CheckBox getStateCheckView(){
        return checkBox;
    }

    @Override
    public void onClick(View v) {
        if (state == CheckState.UNCHECKED) {
            setStateInternal(CheckState.CHECKED, false);
        } else if (state == CheckState.CHECKED) {
            setStateInternal(CheckState.UNCHECKED, false);
        } else {
            setStateInternal(CheckState.CHECKED, false);
        }

        // The listener receives the state after the change.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, state);
        }
    }

    public void setCheckEnable(boolean enable){
        setEnabled(enable);
        if (null != checkBox) {
            checkBox.setEnabled(enable);
        }
    }

    /**
     * 设置监听器
     */
    public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Unlike a click, this never calls the listener.
     */
    public void setState(CheckState state) {
        setStateInternal(state, false);
    }

    /**
     * 枚举类，方便获取当前状态
     */
    public static enum CheckState {
        UNCHECKED, MIDDLE, CHECKED
    }
}
