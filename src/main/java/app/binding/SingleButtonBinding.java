/*
 * Exposes the one Button inside the LinearLayout root of R.layout.single_button. The binding comes
 * from inflate or inflateAttached, both of which end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

public final class SingleButtonBinding implements ViewBinding {
    public final Button button;
    private final LinearLayout rootView;

    private SingleButtonBinding(LinearLayout rootView, Button button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static SingleButtonBinding inflate(LayoutInflater layoutInflater) {
        // Null parent and no attach: the root is inflated without parent-derived layout params.
        return inflateAttached(layoutInflater, null, false);
    }

    public static SingleButtonBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attachment is left to addView, which needs a non-null viewGroup when attachToParent is
        // true.
        View inflate = layoutInflater.inflate(R.layout.single_button, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The root is cast to LinearLayout only after the button is found. If the button is absent,
     * the fixed button ID is reported instead.
     */
    public static SingleButtonBinding bind(View view) {
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.single_button_button);
        if (button != null) {
            return new SingleButtonBinding((LinearLayout) view, button);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.single_button_button)));
    }
}
