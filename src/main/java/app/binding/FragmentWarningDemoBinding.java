/*
 * Binds the ConstraintLayout root of R.layout.fragment_warning_demo to its list, two buttons, page
 * indicator and ViewPager2. inflateAttached inflates the root, attaches it if asked, then calls
 * bind. bind looks the children up in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. Only the attached form of inflation exists, so a caller without a
 * parent passes null and false.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.miui.privacyapps.view.ViewPagerIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

public final class FragmentWarningDemoBinding implements ViewBinding {
    public final Button action;
    /**
     * This is the same object as rootView, because bind passes the cast root for both; it is not a
     * separate nested container.
     */
    public final ConstraintLayout container;
    public final Button footerButton;
    public final ViewPagerIndicator indicator;
    public final LinearLayout list;
    public final ViewPager2 pager;
    private final ConstraintLayout rootView;

    private FragmentWarningDemoBinding(ConstraintLayout rootView, LinearLayout list, Button action, ViewPagerIndicator indicator, ConstraintLayout container, ViewPager2 pager, Button footerButton) {
        this.rootView = rootView;
        this.list = list;
        this.action = action;
        this.indicator = indicator;
        this.container = container;
        this.pager = pager;
        this.footerButton = footerButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static FragmentWarningDemoBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached so that addView below controls attachment. A non-null parent still
        // supplies layout params, and attachToParent true with a null parent fails at addView.
        View inflate = layoutInflater.inflate(R.layout.fragment_warning_demo, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Precondition: view is this layout's root and is a ConstraintLayout. The lookup order is
     * list, action button, indicator, pager, then footer button, and the first null decides which
     * ID is reported.
     */
    public static FragmentWarningDemoBinding bind(View view) {
        int i;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.fragment_warning_demo_list);
        if (linearLayout != null) {
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.fragment_warning_demo_action);
            if (button != null) {
                ViewPagerIndicator viewPagerIndicator = (ViewPagerIndicator) ViewBindings.findChildViewById(view, R.id.fragment_warning_demo_indicator);
                if (viewPagerIndicator != null) {
                    // The root cast comes after three lookups, so a wrong root type shows up only
                    // when the list, action button and indicator all exist.
                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                    ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.fragment_warning_demo_pager);
                    if (viewPager2 != null) {
                        Button button2 = (Button) ViewBindings.findChildViewById(view, R.id.fragment_warning_demo_footer_button);
                        if (button2 != null) {
                            // constraintLayout is passed twice, once as rootView and once as
                            // container; the other arguments follow the lookup order.
                            return new FragmentWarningDemoBinding(constraintLayout, linearLayout, button, viewPagerIndicator, constraintLayout, viewPager2, button2);
                        }
                        i = R.id.fragment_warning_demo_footer_button;
                    } else {
                        i = R.id.fragment_warning_demo_pager;
                    }
                } else {
                    i = R.id.fragment_warning_demo_indicator;
                }
            } else {
                i = R.id.fragment_warning_demo_action;
            }
        } else {
            i = R.id.fragment_warning_demo_list;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
