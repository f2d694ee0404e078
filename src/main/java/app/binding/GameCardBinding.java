/*
 * Exposes the twelve child views of a game card layout whose root is a ConstraintLayout: an
 * animated cover, an icon, an info row, title and subtitle texts, three tag texts, price and
 * discount texts, a range text view and a footer text. inflate creates the layout without
 * attaching it, adds it to the parent only on request, and passes the root to bind. bind resolves
 * each child once, in the order of its nested checks, and builds the binding only when all twelve
 * are present. Otherwise it throws with the name of the first missing id.
 */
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
import com.miui.securitycenter.R;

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
    /**
     * Private, so callers reach the root only through getRoot, whose return type is
     * ConstraintLayout.
     */
    private final ConstraintLayout root;

    /**
     * Only bind calls this, and bind passes it only views that were found, none of them null.
     */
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
     * Each nested check guards one lookup, so the method is a chain of twelve steps. Worked case:
     * the cover, icon, info layout and title are found but the subtitle is not. id was last set to
     * the subtitle id, the chain falls through to the throw, and the message names the subtitle.
     * Views found before the failure are discarded.
     */
    public static GameCardBinding bind(View view) {
        int id = R.id.game_card_gif_cover;
        GifImageView gifCover = (GifImageView) ViewBindings.findChildViewById(view, R.id.game_card_gif_cover);
        if (gifCover != null) {
            id = R.id.game_card_icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, R.id.game_card_icon);
            if (icon != null) {
                id = R.id.game_card_info_layout;
                LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.game_card_info_layout);
                if (infoLayout != null) {
                    id = R.id.game_card_title;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_title);
                    if (title != null) {
                        id = R.id.game_card_subtitle;
                        TextView subtitle = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_subtitle);
                        if (subtitle != null) {
                            id = R.id.game_card_first_tag;
                            TextView firstTag = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_first_tag);
                            if (firstTag != null) {
                                id = R.id.game_card_second_tag;
                                TextView secondTag = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_second_tag);
                                if (secondTag != null) {
                                    id = R.id.game_card_third_tag;
                                    TextView thirdTag = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_third_tag);
                                    if (thirdTag != null) {
                                        id = R.id.game_card_price_text;
                                        TextView priceText = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_price_text);
                                        if (priceText != null) {
                                            id = R.id.game_card_discount_text;
                                            TextView discountText = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_discount_text);
                                            if (discountText != null) {
                                                id = R.id.game_card_range_text;
                                                // The cast to the custom range text view means a
                                                // plain TextView with this id throws
                                                // ClassCastException instead of the missing-view
                                                // exception.
                                                GameBoxRangeTextView rangeText = (GameBoxRangeTextView) ViewBindings.findChildViewById(view, R.id.game_card_range_text);
                                                if (rangeText != null) {
                                                    id = R.id.game_card_footer_text;
                                                    TextView footerText = (TextView) ViewBindings.findChildViewById(view, R.id.game_card_footer_text);
                                                    if (footerText != null) {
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
        // A missing view is reported as NullPointerException even though nothing was dereferenced.
        // Callers that catch it by type should expect this message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public static GameCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with false lets the root pick up layout parameters suited to that
        // parent without attaching it. It also makes the inflater return the root rather than the
        // parent.
        View view = layoutInflater.inflate(R.layout.game_card, viewGroup, false);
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
