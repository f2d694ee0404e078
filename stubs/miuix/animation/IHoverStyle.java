// Stand-in for the maker's miuix hover feedback style, written from its callers in this tree.
package miuix.animation;

import android.view.View;

public interface IHoverStyle {
    enum HoverEffect { NORMAL, FLOATED, FLOATED_WRAPPED }

    IHoverStyle setEffect(HoverEffect effect);

    IHoverStyle setTint(int color);

    IHoverStyle setBackgroundColor(int color);

    void handleHoverOf(View view);
}
