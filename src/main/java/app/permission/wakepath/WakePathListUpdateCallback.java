/*
 * A one-argument Kotlin function that casts its argument to a raw List and returns the fragment's
 * invokeListUpdated result. A non-list argument throws ClassCastException, while null passes the
 * cast.
 */
package app.permission.wakepath;

import kotlin.jvm.functions.Function1;
import com.miui.permcenter.wakepath.WakePathListFragment;

import java.util.List;

public final class WakePathListUpdateCallback implements Function1 {
    public final WakePathListFragment fragment;

    public WakePathListUpdateCallback(WakePathListFragment wakePathListFragment) {
        this.fragment = wakePathListFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.fragment.invokeListUpdated((List) obj);
    }
}
