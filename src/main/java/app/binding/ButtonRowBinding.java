/*
 * Gives typed access to a layout whose root is a LinearLayout holding a button, an image and a
 * text view, all found by framework ids. Callers either inflate the layout through inflate, which
 * then calls bind, or pass an already inflated root to bind. bind resolves every child once and
 * stores it in a final field, so later access needs no lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

public final class ButtonRowBinding
implements ViewBinding {
    public final Button actionButton;
    public final ImageView iconImage;
    private final LinearLayout root;
    public final TextView titleText;

    private ButtonRowBinding(LinearLayout root, Button actionButton, ImageView iconImage, TextView titleText) {
        this.root = root;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    /**
     * Looks up button1, icon and title in that order. id always holds the id being searched, so a
     * null result leaves it pointing at the first missing view. For example, if the button is
     * found but the icon is not, the message ends with the icon's resource name, android:id/icon,
     * and title is never searched.
     */
    public static ButtonRowBinding bind(View view) {
        int id = android.R.id.button1;
        Button actionButton = (Button) ViewBindings.findChildViewById(view, android.R.id.button1);
        if (actionButton != null) {
            id = android.R.id.icon;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, android.R.id.icon);
            if (iconImage != null) {
                id = android.R.id.title;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, android.R.id.title);
                if (titleText != null) {
                    return new ButtonRowBinding((LinearLayout) view, actionButton, iconImage, titleText);
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public static ButtonRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the inflated root rather than the
        // parent. A non-null viewGroup still supplies layout parameters for the root. With
        // attachToParent true, viewGroup must be non-null because addView is called on it.
        View view = layoutInflater.inflate(R.layout.button_row, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return ButtonRowBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
