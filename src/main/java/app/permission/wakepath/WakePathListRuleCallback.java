package app.permission.wakepath;

import com.miui.permcenter.wakepath.WakePathListFragment;

public final class WakePathListRuleCallback implements Ya.l_2 {
    public final WakePathListFragment fragment;

    public WakePathListRuleCallback(WakePathListFragment wakePathListFragment) {
        this.fragment = wakePathListFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to WakePathRuleInfo. Any other type throws ClassCastException
        // before the fragment is reached.
        return WakePathListFragment.invokeRuleSelected(this.fragment, (WakePathRuleInfo) obj);
    }
}
