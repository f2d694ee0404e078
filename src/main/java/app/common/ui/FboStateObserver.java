/*
 * Forwards each observed LiveData value to the result activity's state handler as a ValueHistory.
 */
package app.common.ui;

import com.miui.optimizecenter.storage.FboResultActivity;

import fbo.ValueHistory;

public final class FboStateObserver implements androidx.lifecycle.Observer
{
    public final FboResultActivity activity;

    public FboStateObserver(FboResultActivity activity)
    {
        this.activity = activity;
    }

    public final void onChanged(Object value)
    {
        // A value of any other type fails the cast with ClassCastException.
        activity.onStateChanged((ValueHistory)value);
    }
}
