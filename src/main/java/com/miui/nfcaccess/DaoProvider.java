package com.miui.nfcaccess;

import kotlin.jvm.functions.Function0;

// Initializer for the DAO's lazily created database helper.
public final class DaoProvider implements Function0 {

    public final NfcAccessDao dao;

    /**
     * Keeps its DAO so the helper is built from that DAO's application.
     */
    public DaoProvider(NfcAccessDao dao) {
        this.dao = dao;
    }

    @Override
    public final Object invoke() {
        return NfcAccessDao.buildHelper(this.dao);
    }
}
