/*
 * Adapts a one-argument function call to MergedUsageData.onCategoryChanged, casting the incoming
 * object to a List and returning whatever that method returns.
 */
package app.privacy.usage;

import java.util.List;

import functions.OneArgFunction;

public final class CategoryListForwarder implements OneArgFunction {
    public final UsageViewModel.MergedUsageData presenter;

    public CategoryListForwarder(UsageViewModel.MergedUsageData mergedUsageData) {
        this.presenter = mergedUsageData;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.presenter.onCategoryChanged((List) obj);
    }
}
