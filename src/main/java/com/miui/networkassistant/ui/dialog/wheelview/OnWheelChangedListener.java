/*
 * WheelView calls onChanged with the picker's old and new item indices on every value change.
 */
package com.miui.networkassistant.ui.dialog.wheelview;

/** Told when the wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
