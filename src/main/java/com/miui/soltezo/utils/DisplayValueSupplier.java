package com.miui.soltezo.utils;

import functions.NoArgFunction;

import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Defers creating the main-thread coroutine scope of DialogActionHelper until invoked.
 */
public final class DisplayValueSupplier implements NoArgFunction {
    @Override
    public final Object invoke() {
        return CoroutineScopeKt.MainScope();
    }
}
