// Stand-in for the maker's miuix material (blur and bloom) view helper (package kept from its callers), written from its callers in this tree.
package FeatureFlags;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Plain Android has no material renderer: the effects fall back to plain colours, alpha and strokes. */
public class MaterialViewHelper {
    public static boolean isMaterialSupported() {
        return false;
    }

    public static boolean isMaterialEnabled(Context context) {
        return false;
    }

    /** Level in percent. */
    public static void setMaterialAlpha(View view, int level) {
        view.setAlpha(level / 100f);
    }

    public static void applyLevel(View view, int level) {
        view.setAlpha(level / 100f);
    }

    public static void applyMaterialBackground(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void applyColor(View view, int color, MaterialConfigs.Config config) {
        view.setBackgroundColor(color);
    }

    public static void applyBloomStroke(View view, int color, MaterialConfigs.BloomStrokeConfig config) {
        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(Math.round(config.width(view.getResources().getDisplayMetrics().density)), color);
        view.setForeground(stroke);
    }
}
