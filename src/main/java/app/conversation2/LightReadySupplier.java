/*
 * Lazy initializer that returns TemperatureHelper.checkRegionReady for the given helper, boxed as
 * an Object.
 */
package app.conversation2;

import kotlin.jvm.functions.Function0;

final public class LightReadySupplier implements Function0 {
    public final TemperatureHelper controller;

    public LightReadySupplier(TemperatureHelper controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        return TemperatureHelper.checkRegionReady(controller);
    }
}
