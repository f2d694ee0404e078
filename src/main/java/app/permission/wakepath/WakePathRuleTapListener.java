/*
 * On click, asks the stored actions object to run invokeRuleTap for the rule captured at
 * construction, passing the clicked view.
 */
package app.permission.wakepath;

import android.view.View;
import android.view.View.OnClickListener;

public final class WakePathRuleTapListener implements OnClickListener {
    public final WakePathRuleActions owner;
    public final WakePathRuleInfo rule;

    public WakePathRuleTapListener(WakePathRuleActions wakePathRuleActions, WakePathRuleInfo wakePathRuleInfo) {
        this.owner = wakePathRuleActions;
        this.rule = wakePathRuleInfo;
    }

    @Override
    public final void onClick(View view) {
        this.owner.invokeRuleTap(this.rule, view);
    }
}
