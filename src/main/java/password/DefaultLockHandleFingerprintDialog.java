/*
 * Supplies the value of LockVerifyViewModelKt.defaultHandleFingerprintDialog as a zero-argument
 * function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultLockHandleFingerprintDialog implements Function0 {
    @Override
    public final Object invoke() {
        return LockVerifyViewModelKt.defaultHandleFingerprintDialog();
    }
}
