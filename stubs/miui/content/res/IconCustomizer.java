// Stand-in for the maker's miui.content.res.IconCustomizer, written from its callers in this tree.
package miui.content.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Renders an icon as a bitmap drawable; there is no theme icon style to apply on this device. */
public class IconCustomizer {
    public static BitmapDrawable generateIconStyleDrawable(Drawable icon) {
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return new BitmapDrawable(null, bitmap);
    }
}
