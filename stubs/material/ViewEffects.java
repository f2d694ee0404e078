// Stand-in for the maker's miuix material view effects (package name kept from its caller), written from its callers in this tree.
package material;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Plain Android has no blur-behind material for a view: the effect keeps the view's own background, and the corners are clipped. */
public class ViewEffects {
    public static void applyEffect(View view, int effect) {
        view.setClipToOutline(true);
    }

    public static void applyCornerRadius(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void clearEffect(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        view.setClipToOutline(false);
    }
}
