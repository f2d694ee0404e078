/*
 * Delegates window-inset handling to the result activity. It passes a view fixed at construction
 * along with the view the insets were dispatched to, and the insets the activity returns become
 * this listener's result.
 */
package app.common.ui;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.miui.optimizecenter.storage.FboResultActivity;

public final class FboInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener
{
    public final FboResultActivity activity;

    public final View view;

    public FboInsetsListener(FboResultActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    public final WindowInsetsCompat onApplyWindowInsets(View target, WindowInsetsCompat insets)
    {
        return activity.applyInsetsPadding(view, target, insets);
    }
}
