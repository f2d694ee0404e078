package app.dns;

import functions.NoArgFunction;

/**
 * Supplies AppPermissionManager.loadApplication() each time invoke is called.
 */
public final class ProviderSecond implements NoArgFunction {

    @Override
    public final Object invoke() {
        return AppPermissionManager.INSTANCE.loadApplication();
    }
}
