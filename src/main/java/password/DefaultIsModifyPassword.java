/*
 * Supplies PasswordViewModel's default isModifyPassword, false, as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultIsModifyPassword implements Function0 {
    @Override
    public final Object invoke() {
        return PasswordViewModel.defaultIsModifyPassword();
    }
}
