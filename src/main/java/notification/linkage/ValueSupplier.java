/*
 * Supplies BatteryStateUtils.getValue() through the untyped Supplier interface, calling it anew on
 * each get().
 */
package notification.linkage;

import battery.health.BatteryStateUtils;
import java.util.function.Supplier;

public final class ValueSupplier implements Supplier {
    @Override
    public final Object get() {
        return BatteryStateUtils.getValue();
    }
}
