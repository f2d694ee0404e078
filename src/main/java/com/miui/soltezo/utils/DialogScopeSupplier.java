/*
 * A Function0 that returns DialogActionHelper.getMainScope() on each invoke, deferring scope
 * access until it is called.
 */
package com.miui.soltezo.utils;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class DialogScopeSupplier implements Function0<CoroutineScope> {
    @Override
    public final CoroutineScope invoke() {
        return DialogActionHelper.getMainScope();
    }
}
