package miuix.theme.symbol;

import android.content.res.ColorStateList;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * Drives a Paint's color from an optional ColorStateList and the state set last passed to
 * applyState.
 */
public class PaintColorState {
    private final Paint paint;
    private int[] stateSet = null;
    private ColorStateList colorList = null;

    public PaintColorState(Paint paint) {
        this.paint = paint;
        // The paint starts fully opaque; setPaintAlpha can lower this later.
        paint.setAlpha(255);
    }

    private int resolveColor(int originColor) {
        int color = originColor;
        if (colorList != null) {
            color = colorList.getColorForState(stateSet, color);
        }
        return color;
    }

    public boolean applyState(int[] state) {
        this.stateSet = state;
        int colorNew = getCurrentColor();
        int colorOld = paint.getColor();
        // setColor also takes alpha from the color; with no color list the paint keeps its own
        // color and alpha. The method returns true only when the color actually changed, so callers
        // can skip redrawing.
        paint.setColor(colorNew);
        return colorNew != colorOld;
    }

    public int getCurrentColor() {
        int defaultColor = paint.getColor();
        if (colorList != null) {
            defaultColor = colorList.getDefaultColor();
        }
        return resolveColor(defaultColor);
    }

    public Paint getPaint() {
        return paint;
    }


    public void setPaintAlpha(int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public String toString() {
        return "color=" + "#" + Integer.toHexString(paint.getColor()) + ", state=" + ((stateSet != null) ? Arrays.toString(stateSet) : "null") + ", colorList=" + colorList;
    }


}
