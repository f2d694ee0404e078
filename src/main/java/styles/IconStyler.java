/*
 * Walks every ImageView under the root, the root included, and sets a tint and a square size on
 * each, only for the keys that are present.
 */
package styles;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Icon of the view: os_security_icon_color (ARGB tint) and os_security_icon_size (px). */
public class IconStyler extends ViewStyler {
    public IconStyler(ViewGroup root) {
        super(root);
    }

    @Override
    public void apply() {
        for (ImageView icon : findAll(ImageView.class)) {
            if (has("os_security_icon_color")) {
                // The one color becomes a ColorStateList that gives the same tint in every state.
                icon.setImageTintList(ColorStateList.valueOf(this.style.getInt("os_security_icon_color")));
            }
            if (has("os_security_icon_size")) {
                int size = this.style.getInt("os_security_icon_size");
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                // An icon without layout params keeps its size; otherwise width and height get the
                // same value, so 48 gives a 48 by 48 px box.
                if (params != null) {
                    params.width = size;
                    params.height = size;
                    icon.setLayoutParams(params);
                }
            }
        }
    }
}
