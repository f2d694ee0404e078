package app.feature;

import functions.NoArgFunction;

/**
 * Each call returns whatever SuperPowerProgress.getReceiverInstance returns at that time.
 */
public final class ValueInvoker implements NoArgFunction {
    @Override
    public final Object invoke() {
        return SuperPowerProgress.getReceiverInstance();
    }
}
