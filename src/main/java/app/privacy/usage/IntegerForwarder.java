/*
 * Adapts a one-argument function call to MergedUsageData.onTypeChanged, casting the argument to
 * Integer; a non-Integer argument fails on the cast.
 */
package app.privacy.usage;

import functions.OneArgFunction;

public final class IntegerForwarder implements OneArgFunction {
    public final UsageViewModel.MergedUsageData presenter;

    public IntegerForwarder(UsageViewModel.MergedUsageData mergedUsageData) {
        this.presenter = mergedUsageData;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.presenter.onTypeChanged((Integer) obj);
    }
}
