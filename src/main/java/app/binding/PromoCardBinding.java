/*
 * Binds a promo card whose root ConstraintLayout also serves as its container, exposing a badge
 * image, a background image, an animated image and three text views. inflate creates the layout
 * unattached, adds it to the parent if asked, and passes the root to bind. bind casts the root
 * first, then resolves the six children in a fixed order, and builds the binding only when all are
 * present. It passes the same root object as both root and container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miui.common.widgets.gif.GifImageView;
import com.miui.securitycenter.R;

public final class PromoCardBinding
implements ViewBinding {
    public final ImageView backgroundImage;
    public final ImageView badgeImage;
    /**
     * Always the same object as root, so any change made through container changes the root
     * itself.
     */
    public final ConstraintLayout container;
    public final GifImageView gifImage;
    private final ConstraintLayout root;
    public final TextView actionText;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * bind fills the first two parameters with the same view.
     */
    private PromoCardBinding(ConstraintLayout root, ConstraintLayout container, ImageView badgeImage, ImageView backgroundImage, GifImageView gifImage, TextView titleText, TextView subtitleText, TextView actionText) {
        this.root = root;
        this.container = container;
        this.badgeImage = badgeImage;
        this.backgroundImage = backgroundImage;
        this.gifImage = gifImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
    }

    public static PromoCardBinding bind(View view) {
        // The root view doubles as the container view.
        ConstraintLayout container = (ConstraintLayout) view;
        // Because the root is cast before any lookup, a root of the wrong type fails with
        // ClassCastException before any missing-view check. From here id tracks each lookup, so
        // the exception names the first child not found.
        int id = R.id.game_card_gif_cover;
        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(view, R.id.game_card_gif_cover);
        if (badgeImage != null) {
            id = R.id.promo_card_background_image;
            ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(view, R.id.promo_card_background_image);
            if (backgroundImage != null) {
                id = R.id.promo_card_gif_image;
                // Typed as the custom animated image view, so a plain ImageView at this id throws
                // ClassCastException.
                GifImageView gifImage = (GifImageView) ViewBindings.findChildViewById(view, R.id.promo_card_gif_image);
                if (gifImage != null) {
                    id = R.id.promo_card_title_text;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.promo_card_title_text);
                    if (titleText != null) {
                        id = R.id.promo_card_subtitle_text;
                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, R.id.promo_card_subtitle_text);
                        if (subtitleText != null) {
                            id = R.id.game_card_discount_text;
                            TextView actionText = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_discount_text);
                            if (actionText != null) {
                                // container is passed twice, filling both root and container.
                                return new PromoCardBinding(container, container, badgeImage, backgroundImage, gifImage, titleText, subtitleText, actionText);
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public static PromoCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // If viewGroup is null, the root is built without parent layout parameters, and
        // attachToParent must then be false.
        View view = layoutInflater.inflate(R.layout.promo_card, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return PromoCardBinding.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
