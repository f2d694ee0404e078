package app.feature;

import functions.NoArgFunction;

/**
 * Each call returns a new SuperPowerProgress.CancelReceiver.
 */
public final class ValueInvoker implements NoArgFunction {
    @Override
    public final Object invoke() {
        return new SuperPowerProgress.CancelReceiver();
    }
}
