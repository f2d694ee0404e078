/*
 * Per-row checked-change listener that captures the delegate, the row's DenoiseConfig and its
 * SlidingButton, and forwards them with the new checked value to
 * SwitchItemDelegate.handleCheckChange, which updates the item and then notifies.
 */
package app.voiceprint.list;

import android.widget.CompoundButton;

import app.effect.model.DenoiseConfig;
import miuix.slidingwidget.widget.SlidingButton;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchItemDelegate delegate;
    public final DenoiseConfig item;
    public final SlidingButton toggle;

    public SwitchCheckedListener(SwitchItemDelegate delegate, DenoiseConfig config, SlidingButton slidingButton) {
        this.delegate = delegate;
        this.item = config;
        this.toggle = slidingButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SwitchItemDelegate.handleCheckChange(this.delegate, this.item, this.toggle, compoundButton, z);
    }
}
