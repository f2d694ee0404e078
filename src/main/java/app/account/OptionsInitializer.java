/*
 * Lazy initializer for OptionsHolder's shared options. Each invoke builds a new default set.
 */
package app.account;

import kotlin.jvm.functions.Function0;

public final class OptionsInitializer implements Function0 {
    public OptionsInitializer() {
    }

    @Override
    public final Object invoke() {
        return OptionsHolder.getDefaultOptions();
    }
}
