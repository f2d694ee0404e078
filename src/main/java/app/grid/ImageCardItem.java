/*
 * Grid item type that shows one image URL string in the casual_game_feed_type1 layout, with
 * corners rounded by the inherited post-processor. It claims any non-empty string and binds it
 * into the layout's drawer_item ImageView through ImageLoader with the parent's options. It is
 * always clickable.
 */
package app.grid;

import soltezo.ui.ItemViewHolder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public final class ImageCardItem extends RoundedImageItem {
    /**
     * Only emptiness is checked, so a null string also returns false; the position is ignored.
     */
    public boolean hasImageUrl(String str, int i) {
        return !TextUtils.isEmpty(str);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    public ImageCardItem() {
        // The radius is set after the parent constructor has built the image options. It still
        // applies because RoundedBitmapProcessor reads it each time it processes a bitmap.
        setCornerRadius((float) Application.getAppResources().getDimensionPixelOffset(R.dimen.secondary_button_radius));
    }

    @Override
    public int getViewType() {
        return R.layout.casual_game_feed_type1;
    }

    @Override
    public boolean matches(Object obj, int i) {
        // A non-String argument makes the cast throw ClassCastException.
        return hasImageUrl((String) obj, i);
    }

    @Override
    public void bindViewHolder(ItemViewHolder itemViewHolder, Object obj, int i) {
        bindImage(itemViewHolder, (String) obj, i);
    }

    public void bindImage(ItemViewHolder itemViewHolder, String str, int i) {
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        ImageView imageView;
        View findViewById = itemViewHolder.findViewById(R.id.drawer_item);
        if (findViewById instanceof ImageView) {
            imageView = (ImageView) findViewById;
        } else {
            imageView = null;
        }
        // If drawer_item is missing or is not an ImageView, nothing is bound.
        if (imageView != null) {
            // Items after position 0 get the horizontal left margin, while position 0 keeps the
            // layout's own margin.
            if (i != 0) {
                ViewGroup.LayoutParams layoutParams = ((View) imageView).getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                }
                if (marginLayoutParams != null) {
                    marginLayoutParams.leftMargin = Application.getAppResources().getDimensionPixelOffset(R.dimen.secondary_button_margin_horizontal);
                }
            }
            ImageLoader.displayImageWithOptions(str, imageView, getImageOptions());
        }
    }
}
