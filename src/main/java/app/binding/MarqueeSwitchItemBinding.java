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

/**
 * Typed handles onto one inflated switch row. All three children are required, so a constructed
 * instance never holds a null view.
 */
public final class MarqueeSwitchItemBinding
implements ViewBinding {
    public final ImageView icon;
    private final ConstraintLayout root;
    public final SlidingButton switchButton;
    public final MarqueeTextView titleText;

    private MarqueeSwitchItemBinding(ConstraintLayout root, ImageView icon, SlidingButton switchButton, MarqueeTextView titleText) {
        this.root = root;
        this.icon = icon;
        this.switchButton = switchButton;
        this.titleText = titleText;
    }

    /**
     * Looks up children in a fixed order and stops at the first absent one. id is reassigned
     * before each lookup, so the exception names that first missing view.
     */
    public static MarqueeSwitchItemBinding bind(View view) {
        int id = 2131428899;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131428899);
        if (icon != null) {
            id = 2131429978;
            SlidingButton switchButton = (SlidingButton) ViewBindings.findChildViewById(view, 2131429978);
            if (switchButton != null) {
                id = 2131430591;
                MarqueeTextView titleText = (MarqueeTextView) ViewBindings.findChildViewById(view, 2131430591);
                if (titleText != null) {
                    // The root cast runs only after every child is found. A root that is not a
                    // ConstraintLayout therefore fails with ClassCastException, not the
                    // missing-view error.
                    return new MarqueeSwitchItemBinding((ConstraintLayout) view, icon, switchButton, titleText);
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params. viewGroup may
     * be null only when attachToParent is false, because addView dereferences it.
     */
    public static MarqueeSwitchItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(2131624423, viewGroup, false);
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
