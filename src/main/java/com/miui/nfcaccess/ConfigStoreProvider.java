/*
 * Function0 callback that returns NfcAccessManager.createConfigStore() each time it is invoked.
 */
package com.miui.nfcaccess;

import kotlin.jvm.functions.Function0;

public final class ConfigStoreProvider implements Function0 {

    @Override
    public final Object invoke() {
        return NfcAccessManager.createConfigStore();
    }
}
