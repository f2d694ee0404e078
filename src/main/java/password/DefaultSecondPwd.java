/*
 * Supplies PasswordViewModel's default secondPwd, a null Editable, as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultSecondPwd implements Function0 {
    @Override
    public final Object invoke() {
        return PasswordViewModel.defaultSecondPwd();
    }
}
