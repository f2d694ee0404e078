/*
 * Adapts PrivacyExtraProvisionFragment.handleUrlJump into a two-argument Kotlin function; the card
 * adapter passes the tapped URL first and its offline counterpart second.
 */
package com.miui.permcenter.provision;

import kotlin.jvm.functions.Function2;

public final class UrlJumpFunction implements Function2 {
    public final PrivacyExtraProvisionFragment fragment;

    public UrlJumpFunction(PrivacyExtraProvisionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object url, Object fileName) {
        return this.fragment.handleUrlJump((String) url, (String) fileName);
    }
}
