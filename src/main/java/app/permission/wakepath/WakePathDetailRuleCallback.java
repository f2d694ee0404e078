/*
 * A one-argument Kotlin function that casts its argument to WakePathRuleInfo and returns the
 * fragment's invokeShowConfirmDialog result. Any other argument type throws ClassCastException.
 */
package app.permission.wakepath;

import kotlin.jvm.functions.Function1;
import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailRuleCallback implements Function1 {
    public final WakePathDetailFragment fragment;

    public WakePathDetailRuleCallback(WakePathDetailFragment wakePathDetailFragment) {
        this.fragment = wakePathDetailFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.fragment.invokeShowConfirmDialog((WakePathRuleInfo) obj);
    }
}
