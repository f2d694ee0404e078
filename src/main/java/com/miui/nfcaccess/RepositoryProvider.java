package com.miui.nfcaccess;

import kotlin.jvm.functions.Function0;

// Initializer for the repository's lazily created DAO.
public final class RepositoryProvider implements Function0 {

    /**
     * Builds a new DAO per call. The synchronized Lazy in the repository calls it once.
     */
    @Override
    public final Object invoke() {
        return NfcAccessRepository.createDao();
    }
}
