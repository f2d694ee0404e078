package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miui.common.widgets.gif.GifImageView;
import com.miui.gamecenter.casual_game.GameBoxRangeTextView;

/**
 * Card binding with twelve required children under a ConstraintLayout root. Nothing is optional,
 * so every layout bound here must contain all twelve IDs.
 */
public final class GameCardBinding
implements ViewBinding {
    public final GifImageView gifCover;
    public final ImageView icon;
    public final LinearLayout infoLayout;
    public final TextView title;
    public final TextView subtitle;
    public final TextView firstTag;
    public final TextView secondTag;
    public final TextView thirdTag;
    public final TextView priceText;
    public final TextView discountText;
    public final GameBoxRangeTextView rangeText;
    public final TextView footerText;
    private final ConstraintLayout root;

    private GameCardBinding(ConstraintLayout root, GifImageView gifCover, ImageView icon, LinearLayout infoLayout, TextView title, TextView subtitle, TextView firstTag, TextView secondTag, TextView thirdTag, TextView priceText, TextView discountText, GameBoxRangeTextView rangeText, TextView footerText) {
        this.root = root;
        this.gifCover = gifCover;
        this.icon = icon;
        this.infoLayout = infoLayout;
        this.title = title;
        this.subtitle = subtitle;
        this.firstTag = firstTag;
        this.secondTag = secondTag;
        this.thirdTag = thirdTag;
        this.priceText = priceText;
        this.discountText = discountText;
        this.rangeText = rangeText;
        this.footerText = footerText;
    }

    /**
     * Twelve nested lookups. id is reassigned before each one, so the message always names the
     * first absent child and never a later one. Lookups are scoped to this view, so an ID reused
     * by another layout does not clash.
     */
    public static GameCardBinding bind(View view) {
        int id = 2131428901;
        GifImageView gifCover = (GifImageView) ViewBindings.findChildViewById(view, 2131428901);
        if (gifCover != null) {
            id = 2131428948;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131428948);
            if (icon != null) {
                id = 2131429178;
                LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131429178);
                if (infoLayout != null) {
                    id = 2131430588;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, 2131430588);
                    if (title != null) {
                        id = 2131430591;
                        TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131430591);
                        if (subtitle != null) {
                            id = 2131430592;
                            TextView firstTag = (TextView) ViewBindings.findChildViewById(view, 2131430592);
                            if (firstTag != null) {
                                id = 2131430593;
                                TextView secondTag = (TextView) ViewBindings.findChildViewById(view, 2131430593);
                                if (secondTag != null) {
                                    id = 2131430594;
                                    TextView thirdTag = (TextView) ViewBindings.findChildViewById(view, 2131430594);
                                    if (thirdTag != null) {
                                        id = 2131430595;
                                        TextView priceText = (TextView) ViewBindings.findChildViewById(view, 2131430595);
                                        if (priceText != null) {
                                            id = 2131430657;
                                            TextView discountText = (TextView) ViewBindings.findChildViewById(view, 2131430657);
                                            if (discountText != null) {
                                                id = 2131430753;
                                                // rangeText must be a GameBoxRangeTextView or a
                                                // subclass. A plain TextView under this ID passes
                                                // the null check but throws ClassCastException.
                                                GameBoxRangeTextView rangeText = (GameBoxRangeTextView) ViewBindings.findChildViewById(view, 2131430753);
                                                if (rangeText != null) {
                                                    id = 2131430756;
                                                    TextView footerText = (TextView) ViewBindings.findChildViewById(view, 2131430756);
                                                    if (footerText != null) {
                                                        // Eight arguments share the TextView type, so a
                                                        // reordered call still compiles and silently swaps
                                                        // fields. Keep it aligned with the constructor's
                                                        // parameter order.
                                                        return new GameCardBinding((ConstraintLayout) view, gifCover, icon, infoLayout, title, subtitle, firstTag, secondTag, thirdTag, priceText, discountText, rangeText, footerText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * viewGroup may be null only when attachToParent is false. The view is added after inflation,
     * so bind runs on a view that is already attached.
     */
    public static GameCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(2131624464, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return GameCardBinding.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
