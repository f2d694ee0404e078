/*
 * Hands window inset changes for a view to TaskCenterFragment's static handler, along with the
 * fragment captured when the listener was made.
 */
package autotask.listener;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.miui.autotask.fragment.TaskCenterFragment;

/**
 * 将 WindowInsets 的变化转交给 TaskCenterFragment。
 */
public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final TaskCenterFragment fragment;

    public WindowInsetsListener(TaskCenterFragment taskCenterFragment) {
        this.fragment = taskCenterFragment;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The insets the handler returns are what AndroidX passes on, so the handler decides
        // whether they are consumed.
        return TaskCenterFragment.handleWindowInsets(this.fragment, view, windowInsetsCompat);
    }
}
