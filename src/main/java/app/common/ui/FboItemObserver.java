/*
 * Forwards each observed LiveData value to the result activity's item handler; the value must be a
 * SizeLevels item, or the cast throws.
 */
package app.common.ui;

import com.miui.optimizecenter.storage.FboResultActivity;

import fbo.SizeLevels;

public final class FboItemObserver implements androidx.lifecycle.Observer
{
    public final FboResultActivity activity;

    public FboItemObserver(FboResultActivity activity)
    {
        this.activity = activity;
    }

    public final void onChanged(Object value)
    {
        activity.onItemChanged((SizeLevels)value);
    }
}
