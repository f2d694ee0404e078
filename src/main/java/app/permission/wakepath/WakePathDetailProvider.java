package app.permission.wakepath;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

/**
 * Every invoke runs the fragment's view model factory again. Nothing is cached here.
 */
public final class WakePathDetailProvider implements Ya.a_2 {
    public final WakePathDetailFragment fragment;

    public WakePathDetailProvider(WakePathDetailFragment wakePathDetailFragment) {
        this.fragment = wakePathDetailFragment;
    }

    @Override
    public final Object invoke() {
        return WakePathDetailFragment.invokeCreateViewModel(this.fragment);
    }
}
