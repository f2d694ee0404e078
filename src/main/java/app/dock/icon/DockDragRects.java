package app.dock.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.miui.securitycenter.R;

/**
 * Geometry and artwork of a dock icon being dragged.
 */
public final class DockDragRects {
    /** Side of the square shadow bitmap; ShadowedIconView centres it on the view. */
    private static final int SHADOW_SIZE = 800;

    private DockDragRects() {
    }

    /**
     * A blurred silhouette of the icon, centred on an 800 x 800 transparent bitmap, in the dock
     * shadow colour. A null icon gives no shadow.
     */
    public static Bitmap createShadowIcon(Context context, Bitmap icon) {
        if (icon == null) {
            return null;
        }
        Bitmap shadow = Bitmap.createBitmap(SHADOW_SIZE, SHADOW_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.dock_icon_shadow_radius);
        paint.setMaskFilter(new BlurMaskFilter(Math.max(radius, 1), BlurMaskFilter.Blur.NORMAL));
        paint.setColor(context.getColor(R.color.shadowed_icon_shadow_color));
        Bitmap alpha = icon.extractAlpha();
        new Canvas(shadow).drawBitmap(alpha, (SHADOW_SIZE - alpha.getWidth()) / 2.0f, (SHADOW_SIZE - alpha.getHeight()) / 2.0f, paint);
        alpha.recycle();
        return shadow;
    }
}
