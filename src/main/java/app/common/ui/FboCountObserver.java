/*
 * Forwards each observed LiveData value to the result activity's count handler.
 */
package app.common.ui;

import com.miui.optimizecenter.storage.FboResultActivity;

public final class FboCountObserver implements androidx.lifecycle.Observer
{
    public final FboResultActivity activity;

    public FboCountObserver(FboResultActivity activity)
    {
        this.activity = activity;
    }

    public final void onChanged(Object value)
    {
        // Non-Integer values throw ClassCastException, and null reaches the handler unchanged.
        activity.onCountChanged((Integer)value);
    }
}
