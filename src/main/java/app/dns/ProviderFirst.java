/*
 * Returns AppPermissionManager.INSTANCE.getDependency() each time it is invoked.
 */
package app.dns;

import functions.NoArgFunction;

public final class ProviderFirst implements NoArgFunction {

    @Override
    public final Object invoke() {
        return AppPermissionManager.INSTANCE.getDependency();
    }
}
