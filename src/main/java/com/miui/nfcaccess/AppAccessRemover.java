/*
 * Function0 callback that holds one package name and, when invoked, hands it to
 * NfcAccessManager.removeAppAccessLocked, then returns Unit.
 */
package com.miui.nfcaccess;

import kotlin.jvm.functions.Function0;

public final class AppAccessRemover implements Function0 {

    public final String packageName;

    public AppAccessRemover(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final Object invoke() {
        NfcAccessManager.removeAppAccessLocked(this.packageName);
        return kotlin.Unit.INSTANCE;
    }
}
