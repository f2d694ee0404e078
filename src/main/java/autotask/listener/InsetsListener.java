/*
 * Hands window inset changes for a view to MineTaskFragment.onWindowInsetsApplied.
 */
package autotask.listener;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.miui.autotask.fragment.MineTaskFragment;

/**
 * 将 WindowInsets 的变化转交给 MineTaskFragment。
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final MineTaskFragment fragment;

    public InsetsListener(MineTaskFragment mineTaskFragment) {
        this.fragment = mineTaskFragment;
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The insets the fragment returns are the result the framework receives, so any consuming
        // of insets is decided there.
        return this.fragment.onWindowInsetsApplied(view, windowInsetsCompat);
    }
}
