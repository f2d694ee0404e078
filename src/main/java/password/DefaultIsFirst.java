/*
 * Supplies PasswordViewModel's default isFirst, false, as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultIsFirst implements Function0 {
    @Override
    public final Object invoke() {
        return PasswordViewModel.defaultIsFirst();
    }
}
