/*
 * Passes window-inset events to JalsaRoOperationTutorialActivity.applyWindowInsets, adding a view
 * and an int captured at construction, and returns whatever insets that method gives back.
 */
package app.privacy.apps;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.miui.jalsaro.ui.JalsaRoOperationTutorialActivity;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final View view;
    /**
     * Passed unchanged as the second argument; its meaning lies in applyWindowInsets.
     */
    public final int flags;

    public InsetsListener(View view, int i) {
        this.view = view;
        this.flags = i;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        View view2 = this.view;
        int i = this.flags;
        return JalsaRoOperationTutorialActivity.applyWindowInsets(view2, i, view, windowInsetsCompat);
    }
}
