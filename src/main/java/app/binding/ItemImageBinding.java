/*
 * Wraps the FrameLayout root of R.layout.item_image and its single ImageView. The root can come
 * from inflateAttached or be a view inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

public final class ItemImageBinding implements ViewBinding {
    public final ImageView image;
    private final FrameLayout rootView;

    private ItemImageBinding(FrameLayout rootView, ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ItemImageBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached, then attached by an explicit addView. attachToParent true needs a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_image, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * With only one required child, the missing ID is known in advance, so the error path names it
     * directly. The root is cast to FrameLayout only after the image has been found.
     */
    public static ItemImageBinding bind(View view) {
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.item_image_image);
        if (imageView != null) {
            return new ItemImageBinding((FrameLayout) view, imageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.item_image_image)));
    }
}
