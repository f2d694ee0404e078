/*
 * A no-argument Kotlin function. Its invoke runs the stored fragment's createAdapter on each call
 * and returns the result as an Object.
 */
package app.permission.wakepath;

import kotlin.jvm.functions.Function0;
import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailStateProvider implements Function0 {
    public final WakePathDetailFragment fragment;

    public WakePathDetailStateProvider(WakePathDetailFragment wakePathDetailFragment) {
        this.fragment = wakePathDetailFragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.createAdapter();
    }
}
