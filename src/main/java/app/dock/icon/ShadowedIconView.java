/*
 * Custom view that paints a rounded, shadowed background filling its bounds, with an icon bitmap
 * centred on it at a fixed square size. It can also paint a second, shadow-style bitmap behind the
 * icon, built by DockDragRects.createShadowIcon from the same icon. Two rectangles, currentRect
 * and viewRect, start as copies of the constructor's rect and are exposed through getters for
 * callers to read and change. Drawing state is read from fields on each onDraw, so the setters
 * only change what the next draw shows.
 */
package app.dock.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.miui.securitycenter.R;

public class ShadowedIconView extends View {
    Bitmap icon;
    int iconLength;
    int shadowOffset;
    private RectF bgRect;
    private Rect currentRect;
    private Rect iconRect;
    /**
     * Flag value 3 combines Paint.ANTI_ALIAS_FLAG (1) and Paint.FILTER_BITMAP_FLAG (2), which
     * smooths the rounded edges and the scaled icon.
     */
    Paint paint = new Paint(3);
    Bitmap shadowIcon;
    int shadowRadius;
    boolean showShadowIcon;
    private Rect viewRect;

    public ShadowedIconView(Context context) {
        super(context);
    }

    public ShadowedIconView(Context context, Rect rect, int iconLength, Bitmap icon) {
        this(context);
        // Both rects are separate copies, so later changes to one never move the other or the
        // caller's rect.
        this.currentRect = new Rect(rect);
        this.viewRect = new Rect(rect);
        this.bgRect = new RectF();
        this.iconRect = new Rect();
        setIconLength(iconLength);
        this.icon = icon;
        // The shadow bitmap is derived from the icon, so it has to be rebuilt whenever the icon
        // changes; setIcon does the same.
        this.shadowIcon = DockDragRects.createShadowIcon(context, icon);
        this.shadowRadius = getResources().getDimensionPixelOffset(R.dimen.dock_icon_shadow_radius);
        this.shadowOffset = getResources().getDimensionPixelOffset(R.dimen.dock_icon_shadow_offset);
        this.paint.setColor(context.getColor(R.color.shadowed_icon_bg_color));
        // On Android 10 and up, force-dark is turned off for this view so the system does not
        // recolour the background and shadow colours set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isForceDarkAllowed()) {
            setForceDarkAllowed(false);
        }
    }

    /**
     * Reuses one RectF instead of allocating during onDraw; the returned object is overwritten on
     * the next call.
     */
    private RectF getBgRectF() {
        this.bgRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        return this.bgRect;
    }

    private Rect getIconRect() {
        // Centres a square of side iconLength: with a 120 px wide view and iconLength 96, left =
        // (120 - 96) / 2 = 12 and right = 108.
        int left = (getWidth() - this.iconLength) / 2;
        int top = (getHeight() - this.iconLength) / 2;
        this.iconRect.set(left, top, left + this.iconLength, top + this.iconLength);
        return this.iconRect;
    }

    public Rect getCurrentRect() {
        return this.currentRect;
    }

    public Rect getViewRect() {
        return this.viewRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // With no icon, nothing is drawn at all, not even the background.
        if (this.icon != null) {
            // The shadow layer applies only to the background round rect; the corner radius reuses
            // the shadow radius value.
            this.paint.setShadowLayer((float) this.shadowRadius, (float) this.shadowOffset, (float) this.shadowOffset, getContext().getColor(R.color.shadowed_icon_shadow_color));
            RectF rectF = getBgRectF();
            int radius = this.shadowRadius;
            canvas.drawRoundRect(rectF, (float) radius, (float) radius, this.paint);
            // Clearing the shadow here keeps the bitmaps drawn next from getting the same drop
            // shadow, since they share this paint.
            this.paint.clearShadowLayer();
            // Any drawing failure, such as a recycled bitmap, is logged rather than thrown, so the
            // rest of the frame still draws.
            try {
                if (this.shadowIcon != null && this.showShadowIcon) {
                    // centred on an 800 x 800 area
                    canvas.drawBitmap(this.shadowIcon, (getWidth() - 800) / 2.0f, (getHeight() - 800) / 2.0f, this.paint);
                }
                // A null source rect means the whole bitmap is scaled into the centred icon
                // square.
                canvas.drawBitmap(this.icon, (Rect) null, getIconRect(), this.paint);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("onDraw: ");
                sb.append(e);
                Log.e("ShadowedIconView", sb.toString());
            }
        }
        canvas.restore();
    }

    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
        this.shadowIcon = DockDragRects.createShadowIcon(getContext(), this.icon);
    }

    public void setIconLength(int iconLength) {
        this.iconLength = iconLength;
    }

    public void setShowShadowIcon(boolean showShadowIcon) {
        this.showShadowIcon = showShadowIcon;
    }
}
