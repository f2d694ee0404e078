/*
 * Exposes a static check that asks a PowerSaveService whether it uses device-protected storage.
 */
package app.battery;

import com.miui.powercenter.provider.PowerSaveService;

public abstract class StorageCheck {
    public static boolean isProtectedStorage(PowerSaveService service) {
        return service.isDeviceProtectedStorage();
    }
}
