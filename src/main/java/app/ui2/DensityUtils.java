/*
 * Converts density-independent pixels to whole pixels for the current display.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

public final class DensityUtils {

    public static final DensityUtils instance = new DensityUtils();

    private DensityUtils() {
    }

    /**
     * Adding 0.5 before truncating rounds the result. For example, 10 dp at density 2.75 gives
     * 27.5 + 0.5, which truncates to 28 px.
     */
    public static final int dpToPx(Context ctx, float dp) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // Round to the nearest pixel
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
