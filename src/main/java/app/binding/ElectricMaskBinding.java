/*
 * Wraps an existing ConstraintLayout that contains an image and a divider view. There is no
 * inflate method, so the caller must pass an already inflated root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

public final class ElectricMaskBinding
implements ViewBinding {
    public final ImageView iconImage;
    private final ConstraintLayout root;
    public final View divider;

    private ElectricMaskBinding(ConstraintLayout root, ImageView iconImage, View divider) {
        this.root = root;
        this.iconImage = iconImage;
        this.divider = divider;
    }

    /**
     * The divider is looked up as a plain View and is never cast, so any view type with that id
     * passes. If the image is missing, id still holds the image id and the message names it;
     * otherwise it names the divider.
     */
    public static ElectricMaskBinding bind(View view) {
        int id = R.id.electric_mask_icon_image;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, R.id.electric_mask_icon_image);
        if (iconImage != null) {
            id = R.id.electric_mask_divider;
            View divider = ViewBindings.findChildViewById(view, R.id.electric_mask_divider);
            if (divider != null) {
                return new ElectricMaskBinding((ConstraintLayout) view, iconImage, divider);
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
