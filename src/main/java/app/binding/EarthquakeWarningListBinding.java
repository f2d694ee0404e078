package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import miuix.miuixbasewidget.widget.FilterSortView2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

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
        return inflateAttached(layoutInflater, null, false);
    }

    public static EarthquakeWarningListBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(2131624296, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Both children are required. The filter bar is checked first, so if both are absent only its
     * id is reported. i is assigned only on a failing path, to the id whose lookup returned null.
     */
    public static EarthquakeWarningListBinding bind(View view) {
        int i;
        FilterSortView2 filterSortView2 = (FilterSortView2) ViewBindings.findChildViewById(view, 2131428380);
        if (filterSortView2 != null) {
            ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, 2131430989);
            if (viewPager2 != null) {
                // The root is cast only after both lookups succeed. A root that is not a
                // LinearLayout throws ClassCastException here.
                return new EarthquakeWarningListBinding((LinearLayout) view, filterSortView2, viewPager2);
            }
            i = 2131430989;
        } else {
            i = 2131428380;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
