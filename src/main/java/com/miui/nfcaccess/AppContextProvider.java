/*
 * Function0 callback that returns NfcAccessManager.getApp() when invoked.
 */
package com.miui.nfcaccess;

import kotlin.jvm.functions.Function0;

public final class AppContextProvider implements Function0 {

    @Override
    public final Object invoke() {
        return NfcAccessManager.getApp();
    }
}
