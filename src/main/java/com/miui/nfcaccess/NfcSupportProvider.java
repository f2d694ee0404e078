/*
 * Function0 callback that returns NfcAccessManager.isNfcSupported() when invoked.
 */
package com.miui.nfcaccess;

import kotlin.jvm.functions.Function0;

public final class NfcSupportProvider implements Function0 {

    @Override
    public final Object invoke() {
        return NfcAccessManager.isNfcSupported();
    }
}
