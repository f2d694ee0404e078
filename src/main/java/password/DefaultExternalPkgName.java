/*
 * Supplies PasswordViewModel's default externalPkgName, null, as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultExternalPkgName implements Function0 {
    @Override
    public final Object invoke() {
        return PasswordViewModel.defaultExternalPkgName();
    }
}
