/*
 * Supplies the device region from Build.getRegion(), read afresh on each get() call.
 */
package notification.linkage;

import miui.os.Build;
import java.util.function.Supplier;

public final class RegionSupplier implements Supplier {
    @Override
    public final Object get() {
        return Build.getRegion();
    }
}
