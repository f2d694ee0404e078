package app.permission.wakepath;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

/**
 * Every invoke runs the fragment's adapter factory again. Nothing is cached here.
 */
public final class WakePathDetailStateProvider implements Ya.a_2 {
    public final WakePathDetailFragment fragment;

    public WakePathDetailStateProvider(WakePathDetailFragment wakePathDetailFragment) {
        this.fragment = wakePathDetailFragment;
    }

    @Override
    public final Object invoke() {
        return WakePathDetailFragment.invokeCreateAdapter(this.fragment);
    }
}
