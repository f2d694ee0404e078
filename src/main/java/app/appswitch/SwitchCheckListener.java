/*
 * Passes CompoundButton check changes on to FilterAdapter.SwitchHolder.onCheckedChanged. It adds
 * the owning adapter as the first argument and forwards the button and its new checked state
 * unchanged.
 */
package app.appswitch;

import android.widget.CompoundButton;

/**
 * 开关状态监听器，转发给 FilterAdapter.SwitchHolder.onCheckedChanged。
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FilterAdapter.SwitchHolder holder;
    public final FilterAdapter owner;

    public SwitchCheckListener(FilterAdapter.SwitchHolder holder, FilterAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.holder.onCheckedChanged(this.owner, compoundButton, isChecked);
    }
}
