package app.dns;

import functions.NoArgFunction;

/**
 * Supplies AppPermissionManager.getApplication() each time invoke is called.
 */
public final class ProviderSecond implements NoArgFunction {

    @Override
    public final Object invoke() {
        return AppPermissionManager.getApplication();
    }
}
