/*
 * Adapts a picker callback for battery conditions. It keeps the item, row listener and position
 * given at construction and hands them, with the picked int array, to
 * AutoTaskDialogs.applyBatteryCondition.
 */
package app.autotask;

import com.miui.autotask.taskitem.BatteryConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

public final class BatteryConditionConfirmListener implements AutoTaskDialogs.IntArrayCallback {
    public final BatteryConditionItem item;
    public final RecyclerViewPreference.ItemIndexListener listener;
    public final int position;

    public BatteryConditionConfirmListener(BatteryConditionItem item, RecyclerViewPreference.ItemIndexListener listener, int position) {
        this.item = item;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onValuesPicked(int[] selectedValues) {
        // The array is passed on exactly as received, with no check on its length or contents
        // here.
        AutoTaskDialogs.applyBatteryCondition(this.item, this.listener, this.position, selectedValues);
    }
}
