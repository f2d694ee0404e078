/*
 * Extends SwitchCompat so it can remember its checked-change listener. That lets it detach the
 * listener around a change made in code and reattach it afterwards. The immediate variants also
 * jump the drawables to their end state, so the thumb does not animate.
 */
package com.miui.soltezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/** The toolbox's switch: it can also be set without animation, or without telling its listener. */
public class SwitchButton extends SwitchCompat {
    private CompoundButton.OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Stored so that the no-event setters can put the same listener back after detaching it.
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedNoEvent(boolean checked) {
        // Detaches through super so the stored field keeps the listener for the restore below.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        // Ends the toggle animation at once, so the thumb shows its final position right away.
        jumpDrawablesToCurrentState();
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // The same detach and restore as setCheckedNoEvent, around the immediate change.
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
