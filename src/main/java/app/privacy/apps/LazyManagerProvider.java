/*
 * Supplies the adapter's lazy AppInfoHelper by calling JalsaRoAdapter.getManager.
 */
package app.privacy.apps;

import kotlin.jvm.functions.Function0;

public final class LazyManagerProvider implements Function0 {
    @Override
    public final Object invoke() {
        return JalsaRoAdapter.getManager();
    }
}
