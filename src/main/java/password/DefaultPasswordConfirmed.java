/*
 * Supplies PasswordViewModel's default passwordConfirmed, false, as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultPasswordConfirmed implements Function0 {
    @Override
    public final Object invoke() {
        return PasswordViewModel.defaultPasswordConfirmed();
    }
}
