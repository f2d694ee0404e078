/*
 * Binds the dialog_list layout, a ConstraintLayout root with a title, a RecyclerView and two
 * buttons. inflate creates the layout and passes its root to bind, which checks each required
 * child in turn and either returns a complete instance or throws a NullPointerException naming the
 * first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public final class DialogListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final Button positiveButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleTv;

    private DialogListBinding(@NonNull ConstraintLayout rootView, @NonNull Button negativeButton, @NonNull Button positiveButton, @NonNull RecyclerView recyclerView, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.recyclerView = recyclerView;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogListBinding bind(@NonNull View rootView) {
        // Every failing branch below assigns its own ID before the throw, so this initial value is
        // never the one reported.
        int resourceId = R.id.dialog_list_positive_button;
        // The negative button is looked up by the framework ID button1, the list by
        // android.R.id.list and the title by android.R.id.title, while the positive button uses an
        // app ID.
        Button negativeButton = (Button)ViewBindings.findChildViewById(rootView, android.R.id.button1);
        if (negativeButton != null) {
            Button positiveButton = (Button)ViewBindings.findChildViewById(rootView, R.id.dialog_list_positive_button);
            if (positiveButton != null) {
                RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, android.R.id.list);
                if (recyclerView != null) {
                    TextView titleTv = (TextView)ViewBindings.findChildViewById(rootView, android.R.id.title);
                    if (titleTv != null) {
                        // Reached only when all four lookups returned non-null; the root must be a
                        // ConstraintLayout, or the cast throws.
                        return new DialogListBinding((ConstraintLayout)rootView, negativeButton, positiveButton, recyclerView, titleTv);
                    }

                    resourceId = android.R.id.title;
                } else {
                    resourceId = android.R.id.list;
                }
            } else {
                resourceId = R.id.dialog_list_positive_button;
            }
        } else {
            resourceId = android.R.id.button1;
        }

        // If the list is absent, for example, the message ends with the resource name of
        // android.R.id.list.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static DialogListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; addView does it only when attachToParent is
        // true, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.dialog_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
