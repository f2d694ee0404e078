/*
 * Binds a ConstraintLayout-rooted list item with an icon, a sliding switch and a scrolling marquee
 * title. inflate creates the item unattached, adds it to the parent if asked, and passes the root
 * to bind. bind resolves the three children in order and throws naming the first one that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miui.soltezo.videobox.view.MarqueeTextView;

import miuix.slidingwidget.widget.SlidingButton;
import com.miui.securitycenter.R;

public final class MarqueeSwitchItemBinding
implements ViewBinding {
    public final ImageView icon;
    private final ConstraintLayout root;
    /**
     * The binding only holds this reference and attaches no listeners; toggle handling is up to
     * the caller.
     */
    public final SlidingButton switchButton;
    public final MarqueeTextView titleText;

    private MarqueeSwitchItemBinding(ConstraintLayout root, ImageView icon, SlidingButton switchButton, MarqueeTextView titleText) {
        this.root = root;
        this.icon = icon;
        this.switchButton = switchButton;
        this.titleText = titleText;
    }

    /**
     * The icon is checked first, then the switch, then the title. The title's cast requires the
     * view at its id to be a marquee text view, so a plain TextView there throws
     * ClassCastException rather than the missing-view exception.
     */
    public static MarqueeSwitchItemBinding bind(View view) {
        int id = R.id.marquee_switch_item_icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, R.id.marquee_switch_item_icon);
        if (icon != null) {
            id = R.id.marquee_switch_item_switch_button;
            SlidingButton switchButton = (SlidingButton) ViewBindings.findChildViewById(view, R.id.marquee_switch_item_switch_button);
            if (switchButton != null) {
                id = R.id.game_card_subtitle;
                MarqueeTextView titleText = (MarqueeTextView) ViewBindings.findChildViewById(view, R.id.game_card_subtitle);
                if (titleText != null) {
                    return new MarqueeSwitchItemBinding((ConstraintLayout) view, icon, switchButton, titleText);
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public static MarqueeSwitchItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so the returned binding wraps the item root. The optional addView
        // below is the only attach step.
        View view = layoutInflater.inflate(R.layout.marquee_switch_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return MarqueeSwitchItemBinding.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
