/*
 * Supplies the value of LockVerifyViewModelKt.defaultNeedPass as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultLockNeedPass implements Function0 {
    @Override
    public final Object invoke() {
        return LockVerifyViewModelKt.defaultNeedPass();
    }
}
