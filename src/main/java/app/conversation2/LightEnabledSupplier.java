/*
 * Lazy initializer that asks TemperatureHelper.checkEnabledState about the given helper and
 * returns that boolean boxed as an Object.
 */
package app.conversation2;

import kotlin.jvm.functions.Function0;

final public class LightEnabledSupplier implements Function0 {
    public final TemperatureHelper controller;

    public LightEnabledSupplier(TemperatureHelper controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        return TemperatureHelper.checkEnabledState(controller);
    }
}
