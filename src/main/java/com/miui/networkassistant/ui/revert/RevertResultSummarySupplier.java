/*
 * Each invoke forwards to the activity's createResultSummary and returns its value unchanged as
 * Object. The activity is fixed at construction.
 */
package com.miui.networkassistant.ui.revert;

import functions.NoArgFunction;

public final class RevertResultSummarySupplier implements NoArgFunction {
    public final RevertResultActivity activity;

    public RevertResultSummarySupplier(RevertResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.createResultSummary();
    }
}
