package notification.linkage;

import miui.os.Build;
import pool.ObjectSupplier;

public final class RegionSupplier implements ObjectSupplier {
    @Override
    public final Object get() {
        // Reads the region on each call; nothing is cached here.
        return Build.getRegion();
    }
}
