/*
 * Paint subclass whose setAlpha clamps the value to 0–255 before applying it. Its constructors can
 * also set a color, a PorterDuff transfer mode, or both.
 */
package graphics;

import androidx.core.math.MathUtils;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public class AlphaPaint extends Paint {

    public AlphaPaint() {
    }

    public AlphaPaint(int color) {
        super(color);
    }

    public AlphaPaint(int color, PorterDuff.Mode mode) {
        super(color);
        setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below API 30 the alpha is written straight into the color's top byte
            int color = getColor();
            int clampedAlpha = MathUtils.clamp(alpha, 0, 255);
            // Keeps the color's low 24 RGB bits and replaces the top byte. For example, color
            // 0x80FF0000 with alpha 300 clamps to 255 and becomes 0xFFFF0000.
            setColor((color & 0xffffff) | (clampedAlpha << 24));
        } else {
            super.setAlpha(MathUtils.clamp(alpha, 0, 255));
        }
    }

    public void setTextLocales(LocaleList locales) {
    }
}
