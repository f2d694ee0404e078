package com.miui.nfcaccess;

import kotlin.jvm.functions.Function0;

// Initializer for the DAO's lazily resolved application.
public final class ApplicationFactory implements Function0 {

    /**
     * Runs once per DAO, and the Lazy caches the returned Application.
     */
    @Override
    public final Object invoke() {
        return NfcAccessDao.getAppContext();
    }
}
