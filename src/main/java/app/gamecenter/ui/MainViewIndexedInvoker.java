/*
 * Kotlin one-argument function that keeps a position and, for each Integer argument, returns
 * GameCenterMainView.compareCounts(position, arg).
 */
package app.gamecenter.ui;

import kotlin.jvm.functions.Function1;
import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewIndexedInvoker implements Function1<Integer, Boolean> {
    public final int position;

    public MainViewIndexedInvoker(int position) {
        this.position = position;
    }

    @Override
    public final Boolean invoke(Integer arg) {
        return GameCenterMainView.compareCounts(position, arg);
    }
}
