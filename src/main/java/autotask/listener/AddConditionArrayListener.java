/*
 * Hands the int array picked in an AutoTaskDialogs dialog straight to AddConditionFragment's
 * applyBatteryRange.
 */
package autotask.listener;

import com.miui.autotask.fragment.AddConditionFragment;

import app.autotask.AutoTaskDialogs;

/**
 * Listener 将回调转交给 AddConditionFragment。
 */
public final class AddConditionArrayListener implements AutoTaskDialogs.IntArrayCallback {
    public final AddConditionFragment fragment;

    public AddConditionArrayListener(AddConditionFragment addConditionFragment) {
        this.fragment = addConditionFragment;
    }

    @Override
    public final void onValuesPicked(int[] iArr) {
        // The array is passed exactly as received, so any check on its length or contents is left
        // to applyBatteryRange.
        this.fragment.applyBatteryRange(iArr);
    }
}
