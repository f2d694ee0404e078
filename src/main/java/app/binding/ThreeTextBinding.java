/*
 * Binds three text views inside the LinearLayout root of R.layout.three_text. inflateAttached
 * inflates the root and attaches it if asked, then bind fetches the texts in first, second, third
 * order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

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

    public static ThreeTextBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached. addView below attaches the root only when asked, and then requires a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.three_text, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Precondition: view is this layout's root and is a LinearLayout. The first null lookup sets i
     * and skips the rest. If only the third text is missing, the message names
     * three_text_third_text; if all three are missing, only the first is reported.
     */
    public static ThreeTextBinding bind(View view) {
        int i;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.three_text_first_text);
        if (textView != null) {
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.three_text_second_text);
            if (textView2 != null) {
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.three_text_third_text);
                if (textView3 != null) {
                    // The root cast happens last, after all three texts have been found.
                    return new ThreeTextBinding((LinearLayout) view, textView, textView2, textView3);
                }
                i = R.id.three_text_third_text;
            } else {
                i = R.id.three_text_second_text;
            }
        } else {
            i = R.id.three_text_first_text;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
