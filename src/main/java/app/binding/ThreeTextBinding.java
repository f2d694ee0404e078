package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThreeTextBinding implements ViewBinding {
    public final TextView firstText;
    private final LinearLayout rootView;
    public final TextView secondText;
    public final TextView thirdText;

    private ThreeTextBinding(LinearLayout rootView, TextView firstText, TextView secondText, TextView thirdText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The view is inflated without attaching so the layout root is returned. viewGroup must be
     * non-null when attachToParent is true, or addView throws.
     */
    public static ThreeTextBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(2131624310, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * All three TextViews are required and checked first to third. If several are absent, only the
     * first is reported. i is assigned only on a failing path, and the root must be a
     * LinearLayout.
     */
    public static ThreeTextBinding bind(View view) {
        int i;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131428542);
        if (textView != null) {
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131429223);
            if (textView2 != null) {
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131429501);
                if (textView3 != null) {
                    // textView, textView2 and textView3 become firstText, secondText and
                    // thirdText. All three share a type, so argument order alone decides which
                    // field gets which view.
                    return new ThreeTextBinding((LinearLayout) view, textView, textView2, textView3);
                }
                i = 2131429501;
            } else {
                i = 2131429223;
            }
        } else {
            i = 2131428542;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
