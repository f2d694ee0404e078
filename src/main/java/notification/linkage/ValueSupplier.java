package notification.linkage;

import battery.health.BatteryStateUtils;
import pool.ObjectSupplier;

public final class ValueSupplier implements ObjectSupplier {
    @Override
    public final Object get() {
        // Reads the battery value on each call; nothing is cached here.
        return BatteryStateUtils.getValue();
    }
}
