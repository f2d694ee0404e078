/*
 * On click, asks the stored actions object to run invokeRuleMenu for the rule captured at
 * construction, passing the clicked view.
 */
package app.permission.wakepath;

import android.view.View;
import android.view.View.OnClickListener;

public final class WakePathRuleMenuListener implements OnClickListener {
    public final WakePathRuleActions owner;
    public final WakePathRuleInfo rule;

    public WakePathRuleMenuListener(WakePathRuleActions wakePathRuleActions, WakePathRuleInfo wakePathRuleInfo) {
        this.owner = wakePathRuleActions;
        this.rule = wakePathRuleInfo;
    }

    @Override
    public final void onClick(View view) {
        this.owner.invokeRuleMenu(this.rule, view);
    }
}
