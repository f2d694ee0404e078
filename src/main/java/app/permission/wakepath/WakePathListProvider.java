/*
 * A no-argument Kotlin function. Its invoke calls the stored fragment's invokeProvider on each
 * call and returns the result as an Object.
 */
package app.permission.wakepath;

import kotlin.jvm.functions.Function0;
import com.miui.permcenter.wakepath.WakePathListFragment;

public final class WakePathListProvider implements Function0 {
    public final WakePathListFragment fragment;

    public WakePathListProvider(WakePathListFragment wakePathListFragment) {
        this.fragment = wakePathListFragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.invokeProvider();
    }
}
