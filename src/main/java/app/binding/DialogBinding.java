/*
 * Binds a dialog layout rooted in a ConstraintLayout, exposing a positive button, an icon, a title
 * and a message text, all found through framework ids. inflate creates the layout and delegates to
 * bind, which does the lookups once and fails fast when any of the four children is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

public final class DialogBinding
implements ViewBinding {
    public final ImageView iconImage;
    public final TextView messageText;
    public final Button positiveButton;
    private final ConstraintLayout root;
    public final TextView titleText;

    private DialogBinding(ConstraintLayout root, Button positiveButton, ImageView iconImage, TextView titleText, TextView messageText) {
        this.root = root;
        this.positiveButton = positiveButton;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /**
     * Checks button1, icon, title and summary in that order, and the summary view becomes
     * messageText. Because id tracks the current lookup, a layout that has every view except
     * summary yields a message naming android:id/summary.
     */
    public static DialogBinding bind(View view) {
        int id = android.R.id.button1;
        Button positiveButton = (Button) ViewBindings.findChildViewById(view, android.R.id.button1);
        if (positiveButton != null) {
            id = android.R.id.icon;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, android.R.id.icon);
            if (iconImage != null) {
                id = android.R.id.title;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, android.R.id.title);
                if (titleText != null) {
                    id = android.R.id.summary;
                    TextView messageText = (TextView) ViewBindings.findChildViewById(view, android.R.id.summary);
                    if (messageText != null) {
                        return new DialogBinding((ConstraintLayout) view, positiveButton, iconImage, titleText, messageText);
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public static DialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The root is still detached here. bind works either way because its lookups only search
        // beneath the root.
        View view = layoutInflater.inflate(R.layout.dialog, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return DialogBinding.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
