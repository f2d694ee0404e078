/*
 * Keeps the item and holder from the bind that created it, so a tab change acts on that holder's
 * views and updates that item's mode.
 */
package videobox.toolbar;

import android.widget.RadioGroup;

import o4.VideoBoxContainerAdapter.ContainerViewHolder;

// Forwards mode tab changes to the owning FrameToolContainerItem.
public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final FrameToolContainerItem owner;
    public final ContainerViewHolder holder;

    public RadioCheckedListener(FrameToolContainerItem owner, ContainerViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public final void onCheckedChanged(RadioGroup group, int checkId) {
        FrameToolContainerItem.dispatchModeChange(owner, holder, group, checkId);
    }
}
