/*
 * Supplies WidgetBgHelper's lock. Each invoke returns whatever WidgetBgHelper.createLock returns
 * and keeps nothing itself.
 */
package com.miui.apppredict.utils;

import kotlin.jvm.functions.Function0;

/**
 * Lazy initializer for WidgetBgHelper's lock object. It runs at most once per helper.
 */
public final class WidgetBgLockSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return WidgetBgHelper.createLock();
    }
}
