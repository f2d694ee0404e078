/*
 * A one-argument Kotlin function that casts its argument to WakePathRuleInfo and returns the
 * fragment's invokeRuleSelected result. Any other argument type throws ClassCastException.
 */
package app.permission.wakepath;

import kotlin.jvm.functions.Function1;
import com.miui.permcenter.wakepath.WakePathListFragment;

public final class WakePathListRuleCallback implements Function1 {
    public final WakePathListFragment fragment;

    public WakePathListRuleCallback(WakePathListFragment wakePathListFragment) {
        this.fragment = wakePathListFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.fragment.invokeRuleSelected((WakePathRuleInfo) obj);
    }
}
