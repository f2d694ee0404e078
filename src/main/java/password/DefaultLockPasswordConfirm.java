/*
 * Supplies the value of LockVerifyViewModelKt.defaultPasswordConfirm as a zero-argument function.
 */
package password;

import kotlin.jvm.functions.Function0;

public final class DefaultLockPasswordConfirm implements Function0 {
    @Override
    public final Object invoke() {
        return LockVerifyViewModelKt.defaultPasswordConfirm();
    }
}
