/*
 * A global layout listener that runs the activity's indexer height adjustment. The platform calls
 * it on every layout pass while it stays registered, so the adjustment runs each of those times.
 */
package callbacks;

import android.view.ViewTreeObserver;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * Sizes the touch mask to the alphabet indexer once the indexer is laid out.
 */
public final class IndexerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AppClassificationActivity activity;

    public IndexerLayoutListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        AppClassificationActivity.callAdjustIndexerHeight(this.activity);
    }
}
