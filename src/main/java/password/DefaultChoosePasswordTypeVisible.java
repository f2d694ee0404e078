/*
 * Supplies PasswordViewModel's default choosePasswordTypeVisible, false, as a zero-argument
 * function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultChoosePasswordTypeVisible implements Function0 {
    @Override
    public final Object invoke() {
        return PasswordViewModel.defaultChoosePasswordTypeVisible();
    }
}
