/*
 * Binds a LinearLayout-rooted list screen to its filter-sort control and its ViewPager2 pager. It
 * can either inflate R.layout.earthquake_warning_list or wrap a root inflated elsewhere. inflate
 * and inflateAttached both end in bind, which throws a NullPointerException naming the first
 * absent child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import miuix.miuixbasewidget.widget.FilterSortView2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

public final class EarthquakeWarningListBinding implements ViewBinding {
    public final FilterSortView2 filterSort;
    public final ViewPager2 pager;
    private final LinearLayout rootView;

    private EarthquakeWarningListBinding(LinearLayout rootView, FilterSortView2 filterSort, ViewPager2 pager) {
        this.rootView = rootView;
        this.filterSort = filterSort;
        this.pager = pager;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static EarthquakeWarningListBinding inflate(LayoutInflater layoutInflater) {
        // Passes a null parent and no attach, so the root is inflated without parent-derived
        // layout params.
        return inflateAttached(layoutInflater, null, false);
    }

    public static EarthquakeWarningListBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
        // params and addView below does the attaching. If attachToParent is true and viewGroup is
        // null, the call throws a NullPointerException at addView.
        View inflate = layoutInflater.inflate(R.layout.earthquake_warning_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The filter-sort view is checked first, so when both children are missing the message names
     * it rather than the pager.
     */
    public static EarthquakeWarningListBinding bind(View view) {
        int i;
        FilterSortView2 filterSortView2 = (FilterSortView2) ViewBindings.findChildViewById(view, R.id.earthquake_warning_list_filter_sort);
        if (filterSortView2 != null) {
            ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.earthquake_warning_list_pager);
            if (viewPager2 != null) {
                return new EarthquakeWarningListBinding((LinearLayout) view, filterSortView2, viewPager2);
            }
            i = R.id.earthquake_warning_list_pager;
        } else {
            i = R.id.earthquake_warning_list_filter_sort;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
