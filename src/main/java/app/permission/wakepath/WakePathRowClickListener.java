/*
 * Captures one row's state at bind time: the checked and allowed flags, the rule, the row view,
 * its holder and the owning actions object. On click it passes all of these, plus the clicked
 * view, to the static WakePathRuleActions.invokeRowClick.
 */
package app.permission.wakepath;

import android.view.View;
import android.view.View.OnClickListener;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class WakePathRowClickListener implements OnClickListener {
    public final boolean checked;
    public final ViewHolder holder;
    public final boolean allowed;
    public final WakePathRuleActions owner;
    public final WakePathRuleInfo rule;
    public final View view;

    /**
     * The flags are copied here, so a click reports the values from when the listener was made,
     * not any later change. Rebinding a row therefore needs a new listener.
     */
    public WakePathRowClickListener(boolean checked, View view, WakePathRuleInfo wakePathRuleInfo, ViewHolder holder, boolean allowed, WakePathRuleActions wakePathRuleActions) {
        this.checked = checked;
        this.view = view;
        this.rule = wakePathRuleInfo;
        this.holder = holder;
        this.allowed = allowed;
        this.owner = wakePathRuleActions;
    }

    @Override
    public final void onClick(View view) {
        WakePathRuleActions.invokeRowClick(this.checked, this.view, this.rule, this.holder, this.allowed, this.owner, view);
    }
}
