/*
 * Delegates invoke to createResultTitle on the held RevertResultActivity and returns its result as
 * Object, storing nothing between calls.
 */
package com.miui.networkassistant.ui.revert;

import functions.NoArgFunction;

public final class RevertResultTitleSupplier implements NoArgFunction {
    public final RevertResultActivity activity;

    public RevertResultTitleSupplier(RevertResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createResultTitle();
    }
}
