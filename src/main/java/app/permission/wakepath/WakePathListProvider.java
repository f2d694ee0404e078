package app.permission.wakepath;

import com.miui.permcenter.wakepath.WakePathListFragment;

/**
 * Every invoke runs the fragment's provider factory again. The result is not cached here.
 */
public final class WakePathListProvider implements Ya.a_2 {
    public final WakePathListFragment fragment;

    public WakePathListProvider(WakePathListFragment wakePathListFragment) {
        this.fragment = wakePathListFragment;
    }

    @Override
    public final Object invoke() {
        return WakePathListFragment.invokeProvider(this.fragment);
    }
}
