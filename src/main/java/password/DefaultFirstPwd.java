/*
 * Supplies PasswordViewModel's default firstPwd, null, as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultFirstPwd implements Function0 {
    @Override
    public final Object invoke() {
        return PasswordViewModel.defaultFirstPwd();
    }
}
