/*
 * Function0 callback that holds one package name and, when invoked, hands it to
 * NfcAccessManager.refreshAppAccessLocked, then returns Unit.
 */
package com.miui.nfcaccess;

import kotlin.jvm.functions.Function0;

public final class AppAccessRefresher implements Function0 {

    public final String packageName;

    public AppAccessRefresher(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final Object invoke() {
        NfcAccessManager.refreshAppAccessLocked(this.packageName);
        return kotlin.Unit.INSTANCE;
    }
}
