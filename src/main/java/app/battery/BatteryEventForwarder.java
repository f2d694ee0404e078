/*
 * Adapts the battery history loader's callback to a static method, so each loaded item reaches
 * ChargeCountUtils.onItemLoaded along with the owner and context captured at construction.
 */
package app.battery;

import android.content.Context;

import com.miui.fenrimex.batteryhistory.BatteryHistoryLoader;

public final class BatteryEventForwarder implements BatteryHistoryLoader.Callback {
    public final ChargeCountUtils owner;
    public final Context context;

    public BatteryEventForwarder(ChargeCountUtils chargeCountUtils, Context context) {
        this.owner = chargeCountUtils;
        this.context = context;
    }

    @Override // com.miui.fenrimex.batteryhistory.BatteryHistoryLoader.Callback
    public final void onResult(BatteryHistoryLoader.ItemPickerItem itemPickerItem) {
        ChargeCountUtils.onItemLoaded(this.owner, this.context, itemPickerItem);
    }
}
