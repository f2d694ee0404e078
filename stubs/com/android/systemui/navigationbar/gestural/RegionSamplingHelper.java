// Stand-in for the system UI's RegionSamplingHelper, written from its callers in this tree.
package com.android.systemui.navigationbar.gestural;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells whether the screen region a view asks about is dark. It samples what its own window draws
 * there (other windows can't be read from an app) and reports each change of darkness.
 */
public class RegionSamplingHelper {
    public interface SamplingCallback {
        void onRegionDarknessChanged(boolean isRegionDark);

        Rect getSampledRegion(View sampledView);

        boolean isSamplingEnabled();
    }

    private final View view;
    private final SamplingCallback callback;
    private boolean windowVisible;
    private boolean started;
    private Boolean lastDark;

    public RegionSamplingHelper(View view, SamplingCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    /** Whether the window is visible; sampling only runs while it is. */
    public void i(boolean visible) {
        windowVisible = visible;
        p();
    }

    public void start(Rect initialRegion) {
        started = true;
        lastDark = null;
        p();
    }

    /** Stops sampling. */
    public void k() {
        started = false;
    }

    /** Samples the region again, for instance after it moved. */
    public void p() {
        view.post(this::sample);
    }

    private void sample() {
        if (!started || !windowVisible || !callback.isSamplingEnabled()) {
            return;
        }
        View root = view.getRootView();
        Rect region = new Rect(callback.getSampledRegion(view));
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        region.offset(-rootLocation[0], -rootLocation[1]);
        if (!region.intersect(0, 0, root.getWidth(), root.getHeight())) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(region.width(), region.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-region.left, -region.top);
        root.draw(canvas);
        int[] pixels = new int[region.width() * region.height()];
        bitmap.getPixels(pixels, 0, region.width(), 0, 0, region.width(), region.height());
        bitmap.recycle();
        double sum = 0;
        for (int pixel : pixels) {
            sum += Color.luminance(pixel) * Color.alpha(pixel) / 255f;
        }
        boolean dark = sum / pixels.length < 0.5;
        if (lastDark == null || lastDark != dark) {
            lastDark = dark;
            callback.onRegionDarknessChanged(dark);
        }
    }
}
