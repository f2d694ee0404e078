/*
 * Binds one rule to a dialog, so that a button click calls the fragment's onBlockConfirmed with
 * the dialog, the button index and that rule.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailRuleDialogListener implements OnClickListener {
    public final WakePathDetailFragment fragment;
    public final WakePathRuleInfo rule;

    /**
     * The fragment and the rule are both fixed here, so each rule shown in a dialog needs its own
     * listener.
     */
    public WakePathDetailRuleDialogListener(WakePathDetailFragment wakePathDetailFragment, WakePathRuleInfo wakePathRuleInfo) {
        this.fragment = wakePathDetailFragment;
        this.rule = wakePathRuleInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onBlockConfirmed(dialogInterface, i, this.rule);
    }
}
