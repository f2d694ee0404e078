/*
 * Lazy initializer that returns the hardware check TemperatureHelper.isDeviceSupported as a boxed
 * Boolean.
 */
package app.conversation2;

import kotlin.jvm.functions.Function0;

final public class LightSupportSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return TemperatureHelper.isDeviceSupported();
    }
}
