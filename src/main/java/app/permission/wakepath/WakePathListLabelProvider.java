package app.permission.wakepath;

import com.miui.permcenter.wakepath.WakePathListFragment;

/**
 * Every invoke runs the fragment's label provider factory again. The result is not cached here.
 */
public final class WakePathListLabelProvider implements Ya.a_2 {
    public final WakePathListFragment fragment;

    public WakePathListLabelProvider(WakePathListFragment wakePathListFragment) {
        this.fragment = wakePathListFragment;
    }

    @Override
    public final Object invoke() {
        return WakePathListFragment.invokeLabelProvider(this.fragment);
    }
}
