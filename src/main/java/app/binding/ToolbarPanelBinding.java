/*
 * Binds a LinearLayout-rooted toolbar panel with an action button, six icons and a label text. The
 * button, the first three icons and the label use framework ids, while the fourth to sixth icons
 * use layout-specific ids. inflate creates the layout unattached, adds it on request, and passes
 * the root to bind. bind resolves the eight children in a fixed order and builds the binding only
 * when every one is present.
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

public final class ToolbarPanelBinding
implements ViewBinding {
    public final Button actionButton;
    /**
     * Icons are numbered by lookup order, not by position on screen: first, second and third map
     * to the framework icon, icon1 and icon2 ids.
     */
    public final ImageView firstIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;
    public final TextView labelText;
    private final LinearLayout root;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;

    /**
     * Takes the icons in numeric order, which differs from the field declaration order. When
     * adding a view, keep the argument order in step with the call in bind.
     */
    private ToolbarPanelBinding(LinearLayout root, Button actionButton, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon, ImageView sixthIcon, TextView labelText) {
        this.root = root;
        this.actionButton = actionButton;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.labelText = labelText;
    }

    /**
     * Lookup order is button1, icon, icon1, icon2, the fourth, fifth and sixth icon ids, then
     * title. Worked case: if icon1 is missing, id was set to icon1 just before the failed lookup,
     * so the message ends with android:id/icon1 and none of the later views are searched.
     */
    public static ToolbarPanelBinding bind(View view) {
        int id = android.R.id.button1;
        Button actionButton = (Button) ViewBindings.findChildViewById(view, android.R.id.button1);
        if (actionButton != null) {
            id = android.R.id.icon;
            ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(view, android.R.id.icon);
            if (firstIcon != null) {
                id = android.R.id.icon1;
                ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(view, android.R.id.icon1);
                if (secondIcon != null) {
                    id = android.R.id.icon2;
                    ImageView thirdIcon = (ImageView) ViewBindings.findChildViewById(view, android.R.id.icon2);
                    if (thirdIcon != null) {
                        id = R.id.toolbar_panel_fourth_icon;
                        ImageView fourthIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.toolbar_panel_fourth_icon);
                        if (fourthIcon != null) {
                            id = R.id.toolbar_panel_fifth_icon;
                            ImageView fifthIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.toolbar_panel_fifth_icon);
                            if (fifthIcon != null) {
                                id = R.id.toolbar_panel_sixth_icon;
                                ImageView sixthIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.toolbar_panel_sixth_icon);
                                if (sixthIcon != null) {
                                    id = android.R.id.title;
                                    // The label is looked up last, so a panel missing both an icon
                                    // and the label reports the icon.
                                    TextView labelText = (TextView) ViewBindings.findChildViewById(view, android.R.id.title);
                                    if (labelText != null) {
                                        return new ToolbarPanelBinding((LinearLayout) view, actionButton, firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon, sixthIcon, labelText);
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

    public static ToolbarPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing false here and attaching below means the returned binding always wraps the
        // inflated root, never the parent.
        View view = layoutInflater.inflate(R.layout.toolbar_panel, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return ToolbarPanelBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
