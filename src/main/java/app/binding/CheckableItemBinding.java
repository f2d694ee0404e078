/*
 * Binds the views of the checkable_item layout to typed fields so callers reach the check box,
 * icon, text views, barrier and body without repeated lookups. inflate builds the layout and hands
 * its root to bind, which looks up each child by ID in a fixed order and either returns a fully
 * populated instance or throws a NullPointerException naming the first missing ID. The instance
 * holds only these view references and keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

/**
 * Instances come only from bind, since the constructor is private, so every public field is
 * non-null once construction succeeds.
 */
public final class CheckableItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox checkLayout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView subMessage;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView value;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final View body;

    private CheckableItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkLayout, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView subMessage, @NonNull TextView value, @NonNull Barrier barrier, @NonNull View body) {
        this.rootView = rootView;
        this.checkLayout = checkLayout;
        this.icon = icon;
        this.title = title;
        this.subMessage = subMessage;
        this.value = value;
        this.barrier = barrier;
        this.body = body;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CheckableItemBinding bind(@NonNull View rootView) {
        // This starting value is what gets reported when the barrier lookup fails, because that
        // branch has no else of its own; every other failure overwrites it.
        int resourceId = R.id.checkable_item_barrier;
        // The check box and icon use framework IDs from android.R while the other children use app
        // IDs; the lookups run in a fixed order, so when several views are missing only the first
        // is named.
        CheckBox checkLayout = (CheckBox)ViewBindings.findChildViewById(rootView, android.R.id.checkbox);
        if (checkLayout != null) {
            ImageView icon = (ImageView)ViewBindings.findChildViewById(rootView, android.R.id.icon);
            if (icon != null) {
                TextView title = (TextView)ViewBindings.findChildViewById(rootView, R.id.checkable_item_title);
                if (title != null) {
                    TextView subMessage = (TextView)ViewBindings.findChildViewById(rootView, R.id.checkable_item_sub_message);
                    if (subMessage != null) {
                        TextView value = (TextView)ViewBindings.findChildViewById(rootView, R.id.electric_mask_divider);
                        if (value != null) {
                            Barrier barrier = (Barrier)ViewBindings.findChildViewById(rootView, R.id.checkable_item_barrier);
                            if (barrier != null) {
                                View body = ViewBindings.findChildViewById(rootView, R.id.checkable_item_body);
                                if (body != null) {
                                    // The cast assumes the root is a ConstraintLayout; any other
                                    // root type fails here with a ClassCastException rather than
                                    // the missing-view exception.
                                    return new CheckableItemBinding((ConstraintLayout)rootView, checkLayout, icon, title, subMessage, value, barrier, body);
                                }

                                resourceId = R.id.checkable_item_body;
                            }
                        } else {
                            resourceId = R.id.electric_mask_divider;
                        }
                    } else {
                        resourceId = R.id.checkable_item_sub_message;
                    }
                } else {
                    resourceId = R.id.checkable_item_title;
                }
            } else {
                resourceId = android.R.id.icon;
            }
        } else {
            resourceId = android.R.id.checkbox;
        }

        // Turns the numeric ID into its resource name for the message, so a missing title, for
        // example, reports the name of checkable_item_title.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets it supply layout parameters while this
        // method decides attachment itself; attachToParent true with a null parent throws from
        // addView.
        View root = inflater.inflate(R.layout.checkable_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
