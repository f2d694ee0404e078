package app.privacy.usage;

import functions.OneArgFunction;

/**
 * Passes each Integer to onTypeChanged. An argument of any other type fails the cast.
 */
public final class IntegerForwarder implements OneArgFunction {
    public final UsageRecords.MergedUsageData presenter;

    public IntegerForwarder(UsageRecords.MergedUsageData mergedUsageData) {
        this.presenter = mergedUsageData;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.presenter.onTypeChanged((Integer) obj);
    }
}
