/*
 * Supplies PasswordViewModel's default passwordType, null, as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultPasswordType implements Function0 {
    @Override
    public final Object invoke() {
        return PasswordViewModel.defaultPasswordType();
    }
}
