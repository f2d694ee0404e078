/*
 * Binds the icon_text_item layout, a LinearLayout root with an ImageView and a TextView, to typed
 * fields. inflate hands the inflated root to bind, which returns an instance only when both
 * children are found and otherwise throws a NullPointerException naming the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

public final class IconTextItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    private IconTextItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static IconTextItemBinding bind(@NonNull View rootView) {
        // This value is kept when the icon lookup fails, because only the title failure reassigns
        // the ID.
        int resourceId = R.id.icon_text_item_icon;
        ImageView icon = (ImageView)ViewBindings.findChildViewById(rootView, R.id.icon_text_item_icon);
        if (icon != null) {
            // The title is found by the ID auto_task_dialogs_first_title rather than an
            // icon_text_item ID, so the layout must give its text view that ID.
            TextView title = (TextView)ViewBindings.findChildViewById(rootView, R.id.auto_task_dialogs_first_title);
            if (title != null) {
                return new IconTextItemBinding((LinearLayout)rootView, icon, title);
            }

            resourceId = R.id.auto_task_dialogs_first_title;
        }

        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static IconTextItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent throws from addView.
        View root = inflater.inflate(R.layout.icon_text_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
