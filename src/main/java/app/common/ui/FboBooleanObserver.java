/*
 * Forwards each observed LiveData value to the result activity's boolean handler.
 */
package app.common.ui;

import com.miui.optimizecenter.storage.FboResultActivity;

public final class FboBooleanObserver implements androidx.lifecycle.Observer
{
    public final FboResultActivity activity;

    public FboBooleanObserver(FboResultActivity activity)
    {
        this.activity = activity;
    }

    public final void onChanged(Object value)
    {
        // A non-Boolean value throws ClassCastException here, while null passes through the cast.
        activity.onBooleanChanged((Boolean)value);
    }
}
