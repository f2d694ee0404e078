/*
 * Forwards each observed LiveData progress value to the result activity's progress handler.
 */
package app.common.ui;

import com.miui.optimizecenter.storage.FboResultActivity;

public final class FboProgressObserver implements androidx.lifecycle.Observer
{
    public final FboResultActivity activity;

    public FboProgressObserver(FboResultActivity activity)
    {
        this.activity = activity;
    }

    public final void onChanged(Object value)
    {
        // A non-Integer value throws ClassCastException before the handler runs.
        activity.onProgressChanged((Integer)value);
    }
}
